/*
 * Holds one battery fraction per screen id in a shared map. put overwrites the value, and get
 * returns 0 for a screen with no stored value.
 */
package com.zenratro.core.performance

import java.util.concurrent.ConcurrentHashMap

internal object BatteryLevelDataSource {
    private val batteryLevels = ConcurrentHashMap<ScreenId, Float>()

    fun put(screenId: ScreenId, batteryLevel: Float) {
        batteryLevels[screenId] = batteryLevel
    }

    fun clear(screenId: ScreenId) {
        batteryLevels.remove(screenId)
    }

    fun get(screenId: ScreenId): Float {
        return batteryLevels[screenId] ?: 0F
    }
}
