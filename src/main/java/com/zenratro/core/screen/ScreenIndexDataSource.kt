/*
 * Gives each screen id a number from a counter whose first value is 1; putting the same id again
 * assigns a fresh, higher number. reset restarts the counter but keeps stored entries, and clear
 * drops one entry without touching the counter.
 */
package com.zenratro.core.screen

internal object ScreenIndexDataSource {
    private val indexByScreenId = mutableMapOf<Long, Int>()
    private var lastIndex = 0

    fun clear(screenId: Long) {
        indexByScreenId.remove(screenId)
    }

    fun get(screenId: Long) = indexByScreenId[screenId]

    fun get(): Map<Long, Int> = indexByScreenId

    fun put(screenId: Long) {
        lastIndex++
        indexByScreenId[screenId] = lastIndex
    }

    fun reset() {
        lastIndex = 0
    }
}
