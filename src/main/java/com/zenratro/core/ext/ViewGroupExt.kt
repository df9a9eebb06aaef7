/*
 * Flattens a view hierarchy into its leaf views, depth-first in child order.
 */
package com.zenratro.core.ext

import android.view.View
import android.view.ViewGroup

internal fun ViewGroup.getViewsRecursive(): List<View> {
    val views = getViews(this)
    val labelsCollection = mutableListOf<View>()
    for (view in views) {
        // Nested ViewGroups are descended into but never listed themselves, so an empty one adds
        // nothing.
        labelsCollection.addAll(if (view is ViewGroup) view.getViewsRecursive() else listOf(view))
    }
    return labelsCollection
}

internal fun getViews(viewGroup: ViewGroup): List<View> {
    return (0 until viewGroup.childCount).asSequence().map { viewGroup.getChildAt(it) }.toList()
}
