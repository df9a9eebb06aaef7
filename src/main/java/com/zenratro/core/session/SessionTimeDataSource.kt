/*
 * Keeps one process-wide SessionTime, swapping in a copy as background or foreground times are
 * recorded.
 */
package com.zenratro.core.session

import java.util.Date

object SessionTimeDataSource {
    private var sessionTime = SessionTime()

    fun get(): SessionTime = sessionTime

    fun putBackground(backgroundTime: Date) {
        sessionTime = sessionTime.copy(backgroundTime = backgroundTime)
    }

    fun putForeground(foregroundTime: Date) {
        sessionTime = sessionTime.copy(foregroundTime = foregroundTime)
    }

    /**
     * Inclusive: 30 idle seconds against a 30-second timeout returns true.
     */
    fun sessionTimeout(timeoutInSeconds: Long): Boolean {
        return sessionTime.idleTime >= timeoutInSeconds
    }
}
