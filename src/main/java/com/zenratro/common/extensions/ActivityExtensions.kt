/*
 * Measures system bar heights in pixels and detects the soft keyboard for an activity. On API 30
 * and up, the bar heights come from the insets of the current window metrics. Older versions fall
 * back to the Context helpers, which read platform dimension resources. Keyboard detection
 * compares the content view's height with the window's visible display frame.
 */
package com.zenratro.common.extensions

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.WindowInsets
import kotlin.math.roundToInt

@Suppress("DEPRECATION")
val Activity.navigationBarHeight: Float
    get() {
        // On API 30 and up, the bottom inset of the navigation bars is the height; below that, the
        // platform resource value is used.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowManager.currentWindowMetrics.windowInsets
                .getInsets(WindowInsets.Type.navigationBars()).bottom.toFloat()
        } else {
            navBarHeight
        }
    }

@Suppress("DEPRECATION")
val Activity.statusBarHeight: Float
    get() {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowManager.currentWindowMetrics.windowInsets
                .getInsets(WindowInsets.Type.statusBars()).top.toFloat()
        } else {
            // The decor view's visible frame top serves as the status bar height only when the
            // platform status bar dimension resource is missing.
            val visibleRect = Rect()
            window.decorView.getWindowVisibleDisplayFrame(visibleRect)
            return getStatusBarHeightOrVisibleTop(visibleRect.top)
        }
    }

fun Activity.getRootView(): View {
    return findViewById(android.R.id.content)
}

@Suppress("DEPRECATION")
fun Activity.isKeyboardOpen(): Boolean {
    val visibleBounds = Rect()
    getRootView().getWindowVisibleDisplayFrame(visibleBounds)
    val heightDiff = getRootView().height - visibleBounds.height()
    // The threshold scales with density, so at density 3.0 it is 150 px. A root of 2000 px with a
    // visible frame of 1200 px leaves an 800 px gap and reports open, while smaller gaps count as
    // ordinary insets.
    val marginOfError = convertDpToPx(50F).roundToInt()
    return heightDiff > marginOfError
}

fun Activity.isKeyboardClosed() : Boolean = !isKeyboardOpen()
