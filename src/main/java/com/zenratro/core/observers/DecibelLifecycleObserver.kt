/*
 * Tracks foreground and background time and starts a new session when a lifecycle owner comes back
 * after a long absence. ON_START stamps the foreground time. If more than 1800 seconds have
 * passed, it resets the screen index and creates a session from the stored account, property and
 * platform. ON_STOP stamps the background time. ON_RESUME bumps the app-launch counter and uploads
 * earlier sessions for the stored local session and property. Because ON_START is always
 * dispatched before ON_RESUME, the timeout check runs before the upload on each return to the
 * foreground.
 */
package com.zenratro.core.observers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.zenratro.common.internal.logic.Logger
import com.zenratro.common.internal.logic.SessionDataSource
import com.zenratro.common.internal.models.Customer
import com.zenratro.core.features.FeatureLifecycle
import com.zenratro.core.screen.ScreenIndexDataSource
import com.zenratro.core.session.CreateSession
import com.zenratro.core.session.SessionTimeDataSource
import java.util.Date

/**
 * Holds no state of its own; every decision reads the injected data sources at the moment the
 * event arrives.
 */
internal class DecibelLifecycleObserver(
    private val logger: Logger,
    private val sessionTimeDataSource: SessionTimeDataSource,
    private val sessionDataSource: SessionDataSource,
    private val screenIndexDataSource: ScreenIndexDataSource,
    private val createSession: CreateSession,
    private val uploadPreviousSessions: UploadPreviousSessions
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        logger.log("♻️ DecibelLifecycleObserver -> onCreate method called.")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        logger.log("♻️ DecibelLifecycleObserver -> onDestroy method called.")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        logger.log("♻️ DecibelLifecycleObserver -> onPause method called.")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        logger.log(
            "♻️ DecibelLifecycleObserver -> onResume method called " +
                    "| appLaunches: ${FeatureLifecycle.appLaunches}"
        )
        // The log above reads the counter before this increment, so it shows the count from before
        // this resume.
        FeatureLifecycle.incrementAppLaunches()
        // Upload previously stored sessions
        with(sessionDataSource.get()) {
            // The ids come from the session data as it stands at resume time, which is after any
            // session that onStart may have created.
            uploadPreviousSessions(
                localSessionId,
                propertyId
            )
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // Register time in foreground
        val currentTime = Date()
        // Stored before the log and the timeout check, so both query the time source after this
        // foreground stamp.
        sessionTimeDataSource.putForeground(currentTime)
        // sessionTimeout(1800L) is called here and again in the if below, so it is evaluated twice
        // on each start.
        logger.log(
            "♻️ DecibelLifecycleObserver -> onStart method called." +
                " idleTime: ${sessionTimeDataSource.get().idleTime} seconds" +
                " sessionTimeout: ${sessionTimeDataSource.sessionTimeout(1800L)}"
        )
        // Session creation flow based on sessionTimeout (1800 seconds)
        if (sessionTimeDataSource.sessionTimeout(1800L)) {
            // The screen index is cleared before createSession runs, so the new session does not
            // continue the old screen numbering.
            screenIndexDataSource.reset()
            with (sessionDataSource.get()) {
                // accountId and propertyId go into a Customer, while platform is passed as a
                // separate argument.
                createSession(Customer(accountId, propertyId), platform)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        logger.log("♻️ DecibelLifecycleObserver -> onStop method called.")
        // Register time in background
        val currentTime = Date()
        // Stamped on every stop, so the next onStart measures the time away from this moment.
        sessionTimeDataSource.putBackground(currentTime)
    }
}
