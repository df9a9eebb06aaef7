/*
 * Starts error tracking by initializing the crash reporter it is given.
 */
package com.zenratro.core.features

import com.zenratro.core.errors.DecibelCrashReporter

internal class FeatureErrorAnalytics(
    private val decibelCrashReporter: DecibelCrashReporter,
) {
    fun startTracking() {
        decibelCrashReporter.initialize()
    }
}
