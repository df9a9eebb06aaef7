/*
 * Pairs a window's root view and frame with its layout params, and reads the token and window-type
 * checks from those params.
 */
package com.zenratro.core.data.models

import android.graphics.Rect
import android.os.IBinder
import android.view.View
import android.view.WindowManager

data class ViewRootData(
    val view: View,
    val winFrame: Rect,
    val layoutParams: WindowManager.LayoutParams
) {
  fun getWindowToken(): IBinder? {
    return layoutParams.token
  }

  fun isActivityType(): Boolean {
    return layoutParams.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION
  }

  /**
   * Exact type match, so base application windows return false here.
   */
  fun isDialogType(): Boolean {
    return layoutParams.type == WindowManager.LayoutParams.TYPE_APPLICATION
  }
}
