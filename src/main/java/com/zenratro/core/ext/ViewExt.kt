/*
 * Captures a view as a bitmap. If a second view is given, it is drawn on top at its on-screen
 * position. Any failure is logged and gives null rather than an exception.
 */
package com.zenratro.core.ext

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import com.zenratro.common.internal.logic.Logger
import androidx.core.view.drawToBitmap

@Suppress("TooGenericExceptionCaught")
internal fun View.takeScreenshot(view: View?, logger: Logger): Bitmap? {
    return try {
        if (view == null) {
            // With no foreground view, only this view is rendered.
            renderToBitmap()
        } else {
            val backgroundLocation = IntArray(2).also { getLocationOnScreen(it) }
            val foregroundLocation = IntArray(2).also { view.getLocationOnScreen(it) }
            val foregroundBitmap = view.renderToBitmap()
            // The background is rendered after the foreground and then used as the canvas target,
            // so the foreground pixels end up on top.
            val mixedBitmap = renderToBitmap()
            val canvas = Canvas(mixedBitmap)
            // Offset is relative to this view: this at (0,100), view at (20,150) draws at (20,50).
            canvas.drawBitmap(foregroundBitmap,
                               (foregroundLocation[0] - backgroundLocation[0]).toFloat(),
                               (foregroundLocation[1] - backgroundLocation[1]).toFloat(),
                               Paint())
            // The caller owns mixedBitmap.
            foregroundBitmap.recycle()
            mixedBitmap
        }
    } catch (e: Exception) {
        logger.log("oops something goes wrong while calling takeScreenshot", e)
        null
    }
}


/**
 * drawToBitmap throws if the view has not been laid out; takeScreenshot's catch turns that into
 * null.
 */
private fun View.renderToBitmap(): Bitmap = drawToBitmap()
