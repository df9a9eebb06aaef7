/*
 * Draws a rounded bar whose fill width is progress times the view's width. setProgress only stores
 * the target and the animate flag and posts an update. runPostedUpdate applies them, either at
 * once or through an animator that redraws on each frame.
 */
package rs.mts.biz.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.core.DispatchRunnable
import rs.mts.biz.R

/**
 * A usage bar: a grey track filled from the left by progress (0 to 1) with a gradient of three
 * colours. The fill is drawn once the view is laid out, from a posted update.
 */
class HorizontalBarChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var gradientStart = ContextCompat.getColor(context, R.color.main_blue)
    var gradientMiddle = ContextCompat.getColor(context, R.color.main_blue_middle)
    var gradientEnd = ContextCompat.getColor(context, R.color.main_blue_light)

    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.background) }
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Requested values wait here until runPostedUpdate copies them into progress; a second
     * setProgress before that overwrites them.
     */
    private var target = 0f
    private var animate = false

    var progress = 0f
        private set

    /** Values outside 0..1 are clamped. */
    fun setProgress(value: Float, animate: Boolean) {
        target = value.coerceIn(0f, 1f)
        this.animate = animate
        // Each call posts its own update, but every update reads the latest target rather than the
        // one given with its call.
        post(DispatchRunnable(this, 2))
    }

    override fun onDraw(canvas: Canvas) {
        val radius = height / 2f
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), radius, radius, track)
        // There is nothing to fill at zero, and returning here also avoids a gradient of zero
        // width.
        if (progress <= 0f) return
        val end = width * progress
        // The gradient spans only the filled part, so all three colours show at any progress; a
        // new shader is made on each draw.
        fill.shader = LinearGradient(0f, 0f, end, 0f, intArrayOf(gradientStart, gradientMiddle, gradientEnd), null, Shader.TileMode.CLAMP)
        // Example: width 300 and progress 0.5 draw the fill from 0 to 150.
        canvas.drawRoundRect(0f, 0f, end, height.toFloat(), radius, radius, fill)
    }

    companion object {
        /** Moves the fill to the requested progress, sliding from empty when asked to animate. */
        @JvmStatic
        fun runPostedUpdate(chart: HorizontalBarChart) {
            if (!chart.animate) {
                chart.progress = chart.target
                chart.invalidate()
                return
            }
            // The animation always slides up from empty, not from the current fill.
            ValueAnimator.ofFloat(0f, chart.target).apply {
                addUpdateListener {
                    chart.progress = it.animatedValue as Float
                    chart.invalidate()
                }
                start()
            }
        }
    }
}
