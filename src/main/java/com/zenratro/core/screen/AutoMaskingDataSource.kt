/*
 * Stores the auto-masking switch, the view types to mask, and the views excluded from masking for
 * each screen name.
 */
package com.zenratro.core.screen

import android.view.View
import com.zenratro.common.enums.DecibelConfigurationMask

internal object AutoMaskingDataSource {
    private var enabled = false
    private val defaultViewTypes = listOf(
        DecibelConfigurationMask.WEB_VIEW,
        DecibelConfigurationMask.EDIT_TEXT
    )
    // The default view types are always masked
    var viewTypes = defaultViewTypes.toList()
        set(value) {
            // Assigning listOf(X) yields WEB_VIEW, EDIT_TEXT, X, so each assignment replaces
            // earlier extras instead of adding to them, and a repeated default stays in the list
            // twice.
            field = defaultViewTypes + value
        }
    private val excludedViewsByScreen = mutableMapOf<String, List<View>>()

    fun getIsEnabled() = enabled

    fun setIsEnabled(isEnabled: Boolean) {
        enabled = isEnabled
    }

    fun getExcludedViews(screenName: String) = excludedViewsByScreen[screenName] ?: listOf()

    /**
     * distinctBy applies only to the new views, so a view already excluded can be added again,
     * while new views sharing an id collapse to the first one.
     */
    fun putExcludedViews(screenName: String, unmaskedViews: List<View>) {
        val excludedViews = getExcludedViews(screenName)
        excludedViewsByScreen[screenName] = excludedViews + unmaskedViews
            .distinctBy { it.id }
    }

    fun removeExcludeViews(screenName: String, toRemoveFromExcluded: List<View>) {
        val excludedViews = getExcludedViews(screenName).toMutableList()
        // removeAll matches by View equality, not by id.
        excludedViews.removeAll(toRemoveFromExcluded)
        excludedViewsByScreen[screenName] = excludedViews
    }
}
