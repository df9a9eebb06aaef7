/*
 * Provider that registers one set of activity lifecycle callbacks on the application. The
 * callbacks forward created, resumed, paused and destroyed events to ActivityProvider, which
 * updates the current activity and notifies its listeners.
 */
package com.zenratro.common.internal.logic.providers

import android.app.Activity
import android.app.Application
import android.os.Bundle

class LastActivityProvider : EmptyProvider() {
    override fun onCreate(): Boolean {
        // Registration happens immediately if the application is already known. Otherwise it waits
        // in the listener queue until the application is set.
        ApplicationProvider.listen { application ->
            application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    ActivityProvider.pingCreatedListeners(activity)
                }
                // The started, stopped and save-state callbacks are left empty, so
                // ActivityProvider gets no events for them.
                override fun onActivityStarted(activity: Activity) {
                }
                // Resumed events move the current activity to this one before resumed listeners
                // run.
                override fun onActivityResumed(activity: Activity) {
                    ActivityProvider.pingResumedListeners(activity)
                }
                override fun onActivityPaused(activity: Activity) {
                    ActivityProvider.pingPausedListeners(activity)
                }
                override fun onActivityStopped(activity: Activity) {
                }
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                }
                override fun onActivityDestroyed(activity: Activity) {
                    ActivityProvider.pingDestroyedListeners(activity)
                }
            })
        }
        return true
    }
}
