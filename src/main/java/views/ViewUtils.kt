/*
 * Visibility helpers, reachable from Java through the object and from Kotlin as View extensions
 * that forward to it.
 */
package views

import android.view.View

/**
 * Shows and hides views. A hidden view is GONE, so it takes no space in its layout.
 */
object ViewUtils {
    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(view: View) {
        view.visibility = View.GONE
    }

    @JvmStatic
    fun setVisible(view: View, visible: Boolean) = if (visible) show(view) else hide(view)
}

fun View.show() = ViewUtils.show(this)

fun View.hide() = ViewUtils.hide(this)

fun View.setVisible(visible: Boolean) = ViewUtils.setVisible(this, visible)

/**
 * Only VISIBLE counts, so an INVISIBLE view also reads as not visible.
 */
fun View.isVisible() = visibility == View.VISIBLE
