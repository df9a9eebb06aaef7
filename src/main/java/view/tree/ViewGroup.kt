package view.tree

import android.view.View
import android.view.ViewGroup

/**
 * Yields depth-first in pre-order: each child comes before its own descendants.
 */
fun ViewGroup.descendants() : Sequence<View> = sequence {
    for(i in 0 until childCount) {
        val view = getChildAt(i)
        yield(
            view
        )
        
        if(view is ViewGroup) {
            // If there is a viewgroup... then go for its children too.
            yieldAll(
                view.descendants()
            )
        }
    }
}
