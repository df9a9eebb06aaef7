/*
 * A text span that sets its font when the text is both measured and drawn.
 */
package errors

import android.content.Context
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import androidx.core.content.res.ResourcesCompat

/**
 * Draws its text in one of the app's fonts (R.font). A font that cannot be loaded leaves the
 * text's own typeface.
 */
class CustomTypefaceSpan(context: Context, font: Int) : MetricAffectingSpan() {
    /**
     * The font is loaded once, when the span is built. Any exception from the load leaves it null,
     * and then the paint is left as it was.
     */
    private val typeface: Typeface? = try {
        ResourcesCompat.getFont(context, font)
    } catch (e: Exception) {
        null
    }

    /**
     * Drawing applies the same typeface as measuring, so the drawn glyphs match the measured
     * width.
     */
    override fun updateDrawState(paint: TextPaint) = updateMeasureState(paint)

    override fun updateMeasureState(paint: TextPaint) {
        typeface?.let { paint.typeface = it }
    }
}
