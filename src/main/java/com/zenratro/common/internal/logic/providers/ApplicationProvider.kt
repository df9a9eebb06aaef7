package com.zenratro.common.internal.logic.providers

import android.app.Application
import java.util.concurrent.ConcurrentLinkedQueue

@Suppress("MemberVisibilityCanBePrivate")
object ApplicationProvider {
    private val applicationListeners: ConcurrentLinkedQueue<(Application) -> Unit> = ConcurrentLinkedQueue()

    @JvmStatic
    fun getApplication() = com.zenratro.common.internal.logic.providers.getApplication()

    @JvmStatic
    fun listen(listener: (Application) -> Unit) {
        // If the application is known, the listener runs immediately. Otherwise it is queued, and
        // a queued listener runs once, on the next non-null assignment.
        application.let {
            if (it != null) {
                listener(it)
            } else {
                applicationListeners.add(listener)
            }
        }
    }

    internal fun getApplicationListeners() = applicationListeners
}
