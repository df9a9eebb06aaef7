/*
 * Relays activity lifecycle events from the registered callbacks to per-event listener queues and
 * tracks the current activity. Created and resumed events first point the current-activity
 * reference at the activity, then notify listeners. Paused and destroyed events only notify
 * listeners. The reference is weak, so currentActivity returns null once the activity has been
 * collected.
 */
package com.zenratro.common.internal.logic.providers

import android.app.Activity
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentLinkedQueue

@Suppress("MemberVisibilityCanBePrivate")
object ActivityProvider {
    /**
     * Each event type has its own queue. Its iterator tolerates adds and removes made while events
     * are being dispatched.
     */
    private val createdListeners: ConcurrentLinkedQueue<ActivityCreatedListener> = ConcurrentLinkedQueue()
    private val resumedListeners: ConcurrentLinkedQueue<ActivityResumedListener> = ConcurrentLinkedQueue()
    private val pausedListeners: ConcurrentLinkedQueue<ActivityPausedListener> = ConcurrentLinkedQueue()
    private val destroyedListeners: ConcurrentLinkedQueue<ActivityDestroyedListener> = ConcurrentLinkedQueue()
    /**
     * Paused and destroyed events never clear this reference, so it can still point at a paused or
     * finishing activity.
     */
    private var _currentActivity: WeakReference<Activity>? = null
    @JvmStatic
    val currentActivity get() = _currentActivity?.get()

    /**
     * The queues do not check for duplicates, so a listener added twice is called twice per event.
     */
    @JvmStatic
    fun addListen(listener: ActivityCreatedListener) { createdListeners.add(listener) }
    @JvmStatic
    fun addListen(listener: ActivityResumedListener) { resumedListeners.add(listener) }
    @JvmStatic
    fun addListen(listener: ActivityPausedListener) { pausedListeners.add(listener) }
    @JvmStatic
    fun addListen(listener: ActivityDestroyedListener) { destroyedListeners.add(listener) }

    /**
     * Each call removes only one matching entry.
     */
    @JvmStatic
    fun removeListener(listener: ActivityCreatedListener) { createdListeners.remove(listener) }
    @JvmStatic
    fun removeListener(listener: ActivityResumedListener) { resumedListeners.remove(listener) }
    @JvmStatic
    fun removeListener(listener: ActivityPausedListener) { pausedListeners.remove(listener) }
    @JvmStatic
    fun removeListener(listener: ActivityDestroyedListener) { destroyedListeners.remove(listener) }

    /**
     * This getter and the setter below let internal code read or replace the raw reference without
     * any event being sent.
     */
    internal fun getCurrentActivityReference() = _currentActivity

    internal fun setCurrentActivityReference(ref: WeakReference<Activity>?) {
        _currentActivity = ref
    }

    internal fun pingCreatedListeners(activity: Activity) {
        _currentActivity = WeakReference(activity)
        createdListeners.forEach { it.onActivityCreated(activity) }
    }

    internal fun pingResumedListeners(activity: Activity) {
        _currentActivity = WeakReference(activity)
        resumedListeners.forEach { it.onActivityResumed(activity) }
    }

    /**
     * The current-activity reference is left unchanged here and in the destroyed handler.
     */
    internal fun pingPausedListeners(activity: Activity) {
        pausedListeners.forEach { it.onActivityPaused(activity) }
    }

    internal fun pingDestroyedListeners(activity: Activity) {
        destroyedListeners.forEach { it.onActivityDestroyed(activity) }
    }
}
