/*
 * Records touch events per screen id in memory. put appends, clear drops a screen's history, and
 * the getters read the whole list or fields of the newest event.
 */
package com.zenratro.core.event

import com.zenratro.core.data.models.TouchEvent

internal object ScrollEventDataSource {
    private val events: MutableMap<Long, List<TouchEvent>> = mutableMapOf()

    fun put(screenId: Long, touchEvent: TouchEvent) {
        // Replaces the stored list with a copy plus the event, so earlier get results stay
        // unchanged.
        events[screenId] = events[screenId]
            ?.plus(touchEvent)
            ?: listOf(touchEvent)
    }

    fun clear(screenId: Long) {
        events.remove(screenId)
    }

    fun get(screenId: Long): List<TouchEvent> {
        return events[screenId] ?: emptyList()
    }

    /**
     * This getter and the three below return 0f when the screen has no events yet.
     */
    fun getLastOffsetX(screenId: Long): Float {
        return events[screenId]?.lastOrNull()?.oX ?: 0f
    }

    fun getLastOffsetY(screenId: Long): Float {
        return events[screenId]?.lastOrNull()?.oY ?: 0f
    }

    fun getLastX(screenId: Long): Float {
        return events[screenId]?.lastOrNull()?.x ?: 0f
    }

    fun getLastY(screenId: Long): Float {
        return events[screenId]?.lastOrNull()?.y ?: 0f
    }
}
