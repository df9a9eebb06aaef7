/*
 * Records touch gestures per screen, rebuilding scroll offsets and attention spans, and saves them
 * when a screen is tracked. enable wraps the window's callback so each dispatched touch goes to
 * the gesture detector on Android or straight to onTouchEvent on Flutter, and disable removes that
 * wrapper through windowCallbackDataSource. onTouchEvent keeps a per-screen event list in
 * touchEventDataSource and mirrors move and end events into scrollEventDataSource, whose last
 * position and offsets feed the next event's offsets. The end of a drag closes the current
 * Attention span and starts a new one, and track closes any unfinished gesture before saving.
 */
package com.zenratro.core.features

import android.view.MotionEvent
import android.view.Window
import com.zenratro.common.enums.PatchType
import com.zenratro.common.enums.PlatformType
import com.zenratro.common.extensions.disableWindowCallback
import com.zenratro.common.extensions.enableWindowCallback
import com.zenratro.common.extensions.screenHeight
import com.zenratro.common.internal.logic.SessionDataSource
import com.zenratro.common.internal.logic.WindowCallbackDataSource
import com.zenratro.core.DecibelSdkCore
import com.zenratro.core.data.models.Attention
import com.zenratro.core.data.models.TouchEvent
import com.zenratro.core.event.ScrollAttentionDataSource
import com.zenratro.core.event.ScrollEventDataSource
import com.zenratro.core.event.TouchEventDataSource
import com.zenratro.core.observers.DecibelSimpleGestureListener
import com.zenratro.core.observers.DecibelWindowCallback
import androidx.core.view.GestureDetectorCompat
import kotlin.math.abs
import kotlin.math.sign

internal class FeatureTouch(
    val coreSdk: DecibelSdkCore,
    val touchEventDataSource: TouchEventDataSource,
    val scrollAttentionDataSource: ScrollAttentionDataSource,
    val scrollEventDataSource: ScrollEventDataSource,
    val windowCallbackDataSource: WindowCallbackDataSource,
    val gestureDetector: GestureDetectorCompat,
    val sessionDataSource: SessionDataSource,
) {
    suspend fun track(screenId: Long) {
        val events = touchEventDataSource.get(screenId)
        // When the last stored event is not an end, a synthetic end is added before the events are
        // saved; an empty list needs none.
        if (isUpEventMissing(events, screenId)) addMissingUpEvent(events, screenId)
        coreSdk.logger.log(
            "🎯 FeatureTouch::track method called for screenId $screenId events $events " +
                    ""
        )
        coreSdk.realmRepository.saveCollections(screenId, events)
    }

    private fun isUpEventMissing(events: List<TouchEvent>, screenId: Long): Boolean {
        if (events.none()) return false
        coreSdk.logger.log(
            "🎯 FeatureTouch::isUpEventMissing method called for screenId $screenId " +
                    "events $events "
        )
        // True when the last action is anything but TOUCH_END, such as a BEGIN or MOVE left by a
        // gesture still in progress.
        return events.last().action != PatchType.TOUCH_END.value
    }

    private fun addMissingUpEvent(events: List<TouchEvent>, screenId: Long) {
        val lastEvent = events.lastOrNull() ?: return
        coreSdk.logger.log(
            "🎯 FeatureTouch::addMissingUpEvent method called for screenId $screenId " +
                    "events $events "
        )
        // The synthetic end keeps the last event's position and offsets and is stamped 1 ms later,
        // so a last event at 1000 gives an end at 1001 that sorts after it.
        val upEvent = lastEvent.copy(
            action = PatchType.TOUCH_END.value,
            eventTimeInMillis = lastEvent.eventTimeInMillis.plus(1),
        )
        touchEventDataSource.put(screenId, upEvent)
        updateAttention(upEvent, screenId)
    }

    fun disable(screenId: Long, screenName: String, window: Window) {
        coreSdk.logger.log("🎯 FeatureTouch::disable screenId $screenId screenName $screenName")
        window.disableWindowCallback(screenId, windowCallbackDataSource)
    }

    fun enable(screenId: Long, screenName: String, window: Window) {
        coreSdk.logger.log("🎯 FeatureTouch::enable screenId $screenId screenName $screenName")
        // The window's existing callback is wrapped rather than replaced, so dispatch still
        // reaches it while tracking is on.
        window.enableWindowCallback(
            screenId,
            MyWindowCallback(window.callback, screenId),
            windowCallbackDataSource
        )
    }

    fun onTouchEvent(screenId: Long, touchEvent: TouchEvent) {
        when (touchEvent.action) {
            PatchType.TOUCH_BEGIN.value -> {
                val events = touchEventDataSource.get(screenId)
                // A gesture left without an end gets a synthetic one before the new BEGIN is
                // stored, so gestures in the list do not overlap.
                if (events.isNotEmpty() && isUpEventMissing(events, screenId))
                    addMissingUpEvent(events, screenId)
                touchEventDataSource.put(screenId, touchEvent)
            }

            PatchType.TOUCH_MOVE.value -> {
                // On the first MOVE after a BEGIN, the BEGIN takes the last recorded scroll
                // offsets, the screen's scroll history is cleared and the updated BEGIN becomes
                // the first scroll event, the anchor that updateAttention measures elapsed time
                // from.
                touchEventDataSource.get(screenId).lastOrNull()
                    ?.let { lastEvent ->
                        if (lastEvent.action == PatchType.TOUCH_BEGIN.value) {
                            val updatedLastEvent = lastEvent.copy(
                                oX = scrollEventDataSource.getLastOffsetX(screenId),
                                oY = scrollEventDataSource.getLastOffsetY(screenId)
                            )
                            scrollEventDataSource.clear(screenId)
                            touchEventDataSource.updateLast(screenId, updatedLastEvent)
                            scrollEventDataSource.put(screenId, updatedLastEvent)
                        }
                    }
                // Offsets accumulate the distance moved since the last scroll event, signed by the event's own offset
                val updatedEvent = touchEvent.copy(
                    oX = scrollEventDataSource.getLastOffsetX(screenId).plus(
                        abs(scrollEventDataSource.getLastX(screenId) - touchEvent.x)
                            .times(sign(touchEvent.oX))
                    ),
                    oY = scrollEventDataSource.getLastOffsetY(screenId).plus(
                        abs(scrollEventDataSource.getLastY(screenId) - touchEvent.y)
                            .times(sign(touchEvent.oY))
                    )
                )
                // For example, last offset oX 10, last x 50, new x 40 and event oX -3 give 10 + 10
                // × -1 = 0, while an event oX of 0 leaves the offset unchanged. The result is
                // stored as both touch and scroll event, so the next move measures from here.
                touchEventDataSource.put(screenId, updatedEvent)
                scrollEventDataSource.put(screenId, updatedEvent)
            }

            PatchType.TOUCH_END.value -> {
                // An END with no stored events for the screen is dropped.
                val lastEvent = touchEventDataSource.get(screenId).lastOrNull()
                    ?: return
                when (lastEvent.action) {
                    // After a drag, the END's offsets keep moving in the direction of the last
                    // offset rather than the event's own: lastOffsetY -20, last y 300 and y 280
                    // give -20 + 20 × -1 = -40. The span is then closed in updateAttention.
                    PatchType.TOUCH_MOVE.value -> {
                        val lastOffsetX = scrollEventDataSource.getLastOffsetX(screenId)
                        val lastOffsetY = scrollEventDataSource.getLastOffsetY(screenId)
                        val updatedEvent = touchEvent.copy(
                            oX = lastOffsetX.plus(
                                abs(scrollEventDataSource.getLastX(screenId) - touchEvent.x)
                                    .times(sign(lastOffsetX))
                            ),
                            oY = lastOffsetY.plus(
                                abs(scrollEventDataSource.getLastY(screenId) - touchEvent.y)
                                    .times(sign(lastOffsetY))
                            ),
                        )
                        touchEventDataSource.put(screenId, updatedEvent)
                        scrollEventDataSource.put(screenId, updatedEvent)
                        updateAttention(updatedEvent, screenId)
                    }

                    // A tap, BEGIN then END, stores the end unchanged with no scroll or attention
                    // update; an END that follows another END matches no branch and is dropped.
                    PatchType.TOUCH_BEGIN.value -> {
                        touchEventDataSource.put(screenId, touchEvent)
                    }
                }
            }
        }
    }

    // Stores the elapsed time on the latest attention entry and starts a new one at the current scroll offset
    private fun updateAttention(event: TouchEvent, screenId: Long) {
        val attention = scrollAttentionDataSource.get(screenId)
        // Until closed, fT of the last entry holds its start time; it becomes the first scroll
        // event's time minus that start, so a start of 1000 and a first scroll event at 4000 give
        // 3000. With no scroll event, fT is left as is.
        attention.lastOrNull()?.let { last ->
            scrollEventDataSource.get(screenId).firstOrNull()?.let { firstEvent ->
                last.fT = firstEvent.eventTimeInMillis.minus(last.fT)
            }
        }
        // The new entry takes the last vertical offset, the screen height and the closing event's
        // time.
        scrollAttentionDataSource.put(
            screenId, Attention(
                scrollEventDataSource.getLastOffsetY(screenId),
                coreSdk.appContext.screenHeight,
                event.eventTimeInMillis
            )
        )
    }

    inner class MyWindowCallback(
        localCallback: Window.Callback,
        private val screenId: Long
    ) : DecibelWindowCallback(localCallback, coreSdk.logger) {
        override fun dispatchTouchEvent(event: MotionEvent): Boolean {
            // On Android the raw event goes to gestureDetector; on Flutter it is converted and fed
            // straight to onTouchEvent; other platforms record nothing.
            when (sessionDataSource.get().platform.type) {
                PlatformType.ANDROID -> {
                    gestureDetector.onTouchEvent(event)
                }

                PlatformType.FLUTTER -> {
                    onTouchEvent(screenId, with(DecibelSimpleGestureListener) { event.toTouchEvent() })
                }

                else -> {}
            }
            // The wrapped callback is always called, so the app still receives every touch on
            // every platform.
            return super.dispatchTouchEvent(event)
        }
    }
}
