/*
 * Holds a process-wide app launch count that only this object can raise.
 */
package com.zenratro.core.features

object FeatureLifecycle {
    var appLaunches = 0
        private set

    fun incrementAppLaunches() {
        appLaunches++
    }
}
