/*
 * Holds foreground and background timestamps, both defaulting to construction time.
 */
package com.zenratro.core.session

import java.util.Date
import java.util.concurrent.TimeUnit

data class SessionTime (
    val foregroundTime: Date = Date(),
    val backgroundTime: Date = Date()
) {
    /**
     * Truncated seconds from background to foreground: 2,900 ms gives 2.
     */
    val idleTime: Long
        get() = TimeUnit.MILLISECONDS.toSeconds(foregroundTime.time - backgroundTime.time)
}
