/*
 * Draws a rounded track and a fill whose width is progress times the view's width. setProgress
 * either sets progress at once or runs a ValueAnimator that updates it and redraws on each frame.
 */
package rs.mts.biz.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import rs.mts.biz.R

/**
 * A thin bar filled from the left by progress, from 0 (empty) to 1 (full).
 */
class ProgressIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.main_blue_light) }
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.colorPrimary) }
    private var animator: ValueAnimator? = null

    var progress = 0f
        private set

    /** Values outside 0..1 are clamped; animate slides the fill from where it is now. */
    fun setProgress(value: Float, animate: Boolean) {
        val target = value.coerceIn(0f, 1f)
        // Cancelling first keeps a slide that is still running from overwriting the new value
        // afterwards.
        animator?.cancel()
        if (!animate) {
            progress = target
            invalidate()
            return
        }
        // Starts from the current progress, even mid-animation, so a new target continues
        // smoothly; for example, 0.3 to 0.8 slides up by 0.5.
        animator = ValueAnimator.ofFloat(progress, target).apply {
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val radius = height / 2f
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), radius, radius, track)
        // At progress 0 this draws a rectangle of zero width, which shows nothing.
        canvas.drawRoundRect(0f, 0f, width * progress, height.toFloat(), radius, radius, fill)
    }
}
