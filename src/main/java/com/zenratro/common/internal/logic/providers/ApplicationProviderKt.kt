/*
 * Holds the shared Application. Assigning a non-null value drains the ApplicationProvider listener
 * queue and runs each queued listener.
 */
package com.zenratro.common.internal.logic.providers

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

@SuppressLint("StaticFieldLeak")
internal var application: Application? = null
    set(value) {
        field = value
        // poll removes each listener before it is invoked, so each runs only once. The sequence
        // ends when poll returns null on an empty queue.
        value?.let { app ->
            generateSequence { ApplicationProvider.getApplicationListeners().poll() }.forEach { it.invoke(app) }
        }
    }

// Falls back to ActivityThread.currentApplication() via reflection when no provider has set the application yet.
@JvmName("currentApplication")
fun getApplication() =
    if (application != null) application else
        Class.forName("android.app.ActivityThread")
            .getDeclaredMethod("currentApplication").invoke(null)?.let {
                when (it) {
                    is Context -> it as? Application
                    else -> null
                }
            }.also {
                // The lookup result is cached. A null result leaves the field null and runs no
                // listeners.
                application = it
            }
