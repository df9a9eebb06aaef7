/*
 * Keeps a growing list of JVM heap samples in megabytes for each screen id, in one process-wide
 * map. putOrUpdate appends, get reads and clear drops a screen's list.
 */
package com.zenratro.core.performance

import java.util.concurrent.ConcurrentHashMap

internal object AllocatedJvmMemoryDataSource {
    private val memoryHistory = ConcurrentHashMap<ScreenId, List<Float>>()

    fun putOrUpdate(screenId: ScreenId, memoryUsed: Float) {
        val collections = memoryHistory[screenId].orEmpty()

        if (collections.isEmpty()) {
            memoryHistory[screenId] = listOf(memoryUsed)
        } else if (!collections.isEmpty()) {
            // The plus operator builds a new list, so a list already returned by get does not
            // change when later samples arrive.
            memoryHistory[screenId] = memoryHistory[screenId].orEmpty() + memoryUsed
        }
    }

    fun clear(screenId: ScreenId) {
        memoryHistory.remove(screenId)
    }

    fun get(screenId: ScreenId): List<Float> {
        return memoryHistory[screenId].orEmpty()
    }
}
