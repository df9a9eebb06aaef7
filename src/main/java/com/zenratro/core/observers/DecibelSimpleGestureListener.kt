package com.zenratro.core.observers

import android.view.GestureDetector
import android.view.MotionEvent
import com.zenratro.common.enums.PatchType
import com.zenratro.common.extensions.navigationBarHeight
import com.zenratro.common.extensions.screenHeight
import com.zenratro.common.extensions.statusBarHeight
import com.zenratro.common.internal.logic.providers.ActivityProvider
import com.zenratro.core.data.models.TouchEvent
import java.util.Date
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * A custom implementation of [GestureDetector.SimpleOnGestureListener] that listens
 * for specific touch-related events and publishes appropriate touch event data through
 * a Kotlin SharedFlow.
 */
object DecibelSimpleGestureListener: GestureDetector.SimpleOnGestureListener() {

    /** MutableSharedFlow to manage and emit touch event data. */
    private val touchEventFlow = MutableSharedFlow<TouchEvent>(replay = 1)

    /** SharedFlow to publicly expose touch event data. */
    val onTouchEventSharedFlow: SharedFlow<TouchEvent> = touchEventFlow

    /**
     * Handles touch down events and emits the corresponding touch event.
     *
     * @param e The MotionEvent object representing the touch event.
     * @return `true` if the event was handled, `false` otherwise.
     */
    override fun onDown(e: MotionEvent?): Boolean {
        // tryEmit never suspends and its result is ignored. If a subscriber has not yet taken the
        // buffered event, this one is dropped. With no subscribers, the single replay slot is
        // overwritten.
        e?.let { touchEventFlow.tryEmit(value = it.toTouchEvent()) }
        // SimpleOnGestureListener returns false here, so the gesture is observed but not reported
        // as consumed.
        return super.onDown(e)
    }

    /**
     * Handles fling events and emits the corresponding touch event.
     *
     * @param e1 The first MotionEvent object for the start of the fling.
     * @param e2 The second MotionEvent object for the end of the fling.
     * @param velocityX The velocity along the x-axis.
     * @param velocityY The velocity along the y-axis.
     * @return `true` if the event was handled, `false` otherwise.
     */
    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // e2 is the event that ends the fling, so the emitted position is where the finger lifted.
        e2?.let { touchEventFlow.tryEmit(value = it.toTouchEvent()) }
        return super.onFling(e1, e2, velocityX, velocityY)
    }

    /**
     * Handles scroll events and emits the corresponding touch event.
     *
     * @param e1 The first MotionEvent object for the start of the scroll.
     * @param e2 The second MotionEvent object for the end of the scroll.
     * @param distanceX The distance scrolled along the x-axis.
     * @param distanceY The distance scrolled along the y-axis.
     * @return `true` if the event was handled, `false` otherwise.
     */
    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        e2?.let {
            // distanceX and distanceY are the movement since the previous onScroll call, not since
            // e1.
            touchEventFlow.tryEmit(value = it.toTouchEvent(
                distanceX = distanceX,
                distanceY = distanceY
            )) }
        return super.onScroll(e1, e2, distanceX, distanceY)
    }

    /**
     * Handles single-tap up events and emits the corresponding touch event.
     *
     * @param e The MotionEvent object representing the single-tap event.
     * @return `true` if the event was handled, `false` otherwise.
     */
    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        e?.let { touchEventFlow.tryEmit(value = it.toTouchEvent()) }
        return super.onSingleTapUp(e)
    }

    /**
     * Extension function to a TouchEvent object based on the current [MotionEvent]
     * and optional scroll distances.
     *
     * @param distanceX The scroll distance along the x-axis (default is 0).
     * @param distanceY The scroll distance along the y-axis (default is 0).
     * @return A TouchEvent object representing the touch event.
     */
    internal fun MotionEvent.toTouchEvent(
        distanceX: Float = 0F,
        distanceY: Float = 0F
    ) = TouchEvent(
        x = this.rawX,
        y = run {
            // This tries Y without both bars, then Y without the status bar, then raw Y. Example
            // with screen 2400, status bar 80, navigation bar 130 and rawY 100: 100 - 80 - 130 =
            // -110 is out of range, so 100 - 80 = 20 is used.
            val doubleAdjustedRawY = this.rawY - (ActivityProvider.currentActivity
                ?.statusBarHeight ?: 0F) - (ActivityProvider.currentActivity
                ?.navigationBarHeight ?: 0F)
            if (doubleAdjustedRawY.isWithinScreenHeight()) {
                doubleAdjustedRawY // Y without status and navigation bars is within the screen height range
            } else {
                val adjustedRawY = this.rawY - (ActivityProvider.currentActivity
                    ?.statusBarHeight ?: 0F)
                if (adjustedRawY.isWithinScreenHeight()) {
                    adjustedRawY // Y without the status bar is within the screen height range
                } else if (this.rawY.isWithinScreenHeight()) {
                    this.rawY
                } else if (this.rawY < 0F) {
                    // With no current activity, both bar heights and the screen height are 0. Any
                    // nonzero rawY then ends in one of these two fixed values.
                    21F // Estimated map Y coordinate for the top of the screen
                } else {
                    2600F // Estimated map Y coordinate for the bottom of the screen
                }
            }
        },
        oX = distanceX,
        oY = distanceY,
        action = when (this.actionMasked) {
            MotionEvent.ACTION_DOWN -> PatchType.TOUCH_BEGIN.value
            MotionEvent.ACTION_MOVE -> PatchType.TOUCH_MOVE.value
            // A second finger going down or up is reported the same as the first. Other actions,
            // such as hover, give null.
            MotionEvent.ACTION_POINTER_DOWN -> PatchType.TOUCH_BEGIN.value
            MotionEvent.ACTION_UP -> PatchType.TOUCH_END.value
            MotionEvent.ACTION_CANCEL -> PatchType.TOUCH_END.value
            MotionEvent.ACTION_POINTER_UP -> PatchType.TOUCH_END.value
            else -> null
        },
        offset = this.eventTime,
        eventTimeInMillis = Date().time,
        cf = (this.getPressure(0) * 1000).roundToInt()
    )

    /**
     * Extension function for readability on validating if [Float] is within screen height.
     */
    private fun Float.isWithinScreenHeight(): Boolean {

        // The activity is read on every call, so each check uses whichever activity is current at
        // that moment.
        val screenHeight =  ActivityProvider.currentActivity?.screenHeight?.toFloat() ?: 0F

        // Both ends are inclusive, so 0 and exactly the screen height count as inside.
        return this in (0F..screenHeight)
    }
}
