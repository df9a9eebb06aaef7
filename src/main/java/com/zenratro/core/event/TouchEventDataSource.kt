/*
 * Holds touch events per screen id in a mutable list that put grows in place and updateLast edits,
 * while get hands out copies.
 */
package com.zenratro.core.event

import com.zenratro.core.data.models.TouchEvent

object TouchEventDataSource {
    private val events: MutableMap<Long, MutableList<TouchEvent>> = mutableMapOf()

    fun put(screenId: Long, event: TouchEvent) {
        events[screenId]
            ?.apply { add(event) }
            ?: run { events[screenId] = mutableListOf(event) }
    }

    /**
     * Does nothing for a screen that was never put; a stored list is never empty, since it is
     * created with one event.
     */
    fun updateLast(screenId: Long, event: TouchEvent) {
        events[screenId]
            ?.let { touchEvents ->
                touchEvents[touchEvents.lastIndex] = event
            }
    }

    fun clear(screenId: Long) {
        events.remove(screenId)
    }

    fun get(screenId: Long): List<TouchEvent> = events[screenId]?.toList() ?: emptyList()
}
