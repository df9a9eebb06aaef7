/*
 * Resizes a bitmap with filtering, by default to its size at a target density of 320 dpi.
 */
package com.zenratro.core.ext

import android.graphics.Bitmap

fun Bitmap.scale(
    width: Int = getScaledWidth(320),
    height: Int = getScaledHeight(320),
): Bitmap {
    return Bitmap.createScaledBitmap(this, width, height, true)
}
