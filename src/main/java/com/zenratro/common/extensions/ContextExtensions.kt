/*
 * Context helpers for short toasts, dp-to-pixel conversion, system bar and screen sizes, tablet
 * detection and a connectivity check. The bar-height helpers back the Activity extensions on older
 * API levels. They look up platform dimension resources by name and fall back when a lookup
 * returns 0.
 */
package com.zenratro.common.extensions

import android.content.Context
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.TypedValue
import android.widget.Toast

@Suppress("DEPRECATION")
internal fun Context.showToast(msg:String) =
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
/**
 * Returns pixels as a Float scaled by the display density, so 50 dp on a 2.0 density screen gives
 * 100f.
 */
fun Context.convertDpToPx(dp: Float) = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics
)

internal val Context.navBarHeight: Float
    get() {
        val resourceId = this.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the platform defines no such dimension, and the height is
        // then reported as 0.
        return if (resourceId == 0) 0f else resources.getDimensionPixelSize(resourceId).toFloat()
    }

/**
 * Prefers the platform status bar dimension and returns the caller's visible frame top only when
 * that resource cannot be found.
 */
internal fun Context.getStatusBarHeightOrVisibleTop(visibleTop: Int): Float {
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resourceId != 0) resources.getDimensionPixelSize(resourceId).toFloat()
    else visibleTop.toFloat()
}

internal val Context.screenHeight: Int
    get() = this.resources.displayMetrics.heightPixels

internal val Context.screenWidth: Int
    get() = this.resources.displayMetrics.widthPixels

/**
 * Masks out the size bits of screenLayout, so both LARGE and XLARGE layouts count as tablets.
 */
fun Context.isTablet() =
    (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE


internal fun Context.isNetworkAvailable(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // From API 23, the active network's capabilities are checked, and only Wi-Fi, cellular,
    // Ethernet or Bluetooth transports count. No active network, or null capabilities, gives
    // false.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        if (networkCapabilities != null) {
            when {
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> return true
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> return true
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> return true
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> return true
            }
        }
    } else {
        // Before API 23, the deprecated network info is used, and a connection that is still being
        // set up already counts as available.
        if (connectivityManager.activeNetworkInfo != null) {
            //noinspection deprecation
            if (connectivityManager.activeNetworkInfo!!.isConnectedOrConnecting) {
                return true
            }
        }
    }
    return false
}
