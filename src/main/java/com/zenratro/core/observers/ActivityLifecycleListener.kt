/*
 * Tracks each resumed activity as a screen for sessions whose platform type is ANDROID, and does
 * nothing else on the other platforms. On resume it stores a ScreenInfo under a fresh nanoTime id.
 * It then starts performance monitoring and touch tracking and launches flows that save
 * screenshots, re-track forms on scroll and forward touch events for that id, deferring those
 * flows to onTransitionEnd while an activity transition runs. On pause it finds the id again by
 * activity class name, detaches everything, cancels the id's jobs and ends the screen. The four
 * job maps and the two screen-name fields are the state shared between these callbacks, so a pause
 * only finds the id written by the matching resume.
 */
package com.zenratro.core.observers

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.transition.Transition
import com.zenratro.common.constants.Constants
import com.zenratro.common.enums.PlatformType
import com.zenratro.common.enums.ScreenType
import com.zenratro.common.extensions.acceptScreenTracking
import com.zenratro.common.extensions.addTransitionListeners
import com.zenratro.common.extensions.removeTransitionListeners
import com.zenratro.common.internal.adapters.DecibelTransitionListenerAdapter
import com.zenratro.common.internal.logic.ScreenInfoDataSource
import com.zenratro.common.internal.logic.SessionDataSource
import com.zenratro.common.internal.logic.providers.ActivityProvider
import com.zenratro.common.internal.models.Params
import com.zenratro.common.internal.models.ScreenInfo
import com.zenratro.core.customerconsent.CustomerConsentMemoryDataSource
import com.zenratro.core.customerconsent.ValidateCustomerConsents
import com.zenratro.core.device.OrientationTypeDataSource
import com.zenratro.core.ext.cancel
import com.zenratro.core.features.FeatureFormAnalytics
import com.zenratro.core.features.FeatureScreen
import com.zenratro.core.features.FeatureSessionReplay
import com.zenratro.core.features.FeatureTouch
import com.zenratro.core.performance.MonitorAppPerformance
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take

/**
 * Workflow of the application:
 *
 * On onActivityResumed
 *  - add session replay observers to the activity window ->
 *  - startScreen screen in the engine for the activity with a new id (System.nanoTime()) ->
 *  - start performance monitoring for that id ->
 *  - enable touch tracking if screen tracking is accepted ->
 *  - if (isActivityTransitionRunning false) {
 *      - collect screenshots, scroll changes and touch events for that id
 *    }
 *    else {
 *      - wait for the transition end ->
 *      - onTransitionEnd(transition: Transition) ->
 *      - if (the current screen was not handled by a previous transition end) {
 *          - collect screenshots, scroll changes and touch events for the current screen
 *        }
 *    }
 *
 * On onActivityPaused
 *  - disable touch tracking and remove the transition listeners ->
 *  - remove session replay observers from the activity window ->
 *  - cancel the performance, screenshot, scroll and touch jobs ->
 *  - stop performance monitoring ->
 *  - endScreen screen in the engine and upload it if its id is not 0
 */
internal class ActivityLifecycleListener(
    private val sessionDataSource: SessionDataSource,
    private val screenInfoDataSource: ScreenInfoDataSource,
    private val orientationTypeDataSource: OrientationTypeDataSource,
    private val featureScreen: FeatureScreen,
    private val featureSessionReplay: FeatureSessionReplay,
    private val featureTouch: FeatureTouch,
    private val monitorAppPerformance: MonitorAppPerformance,
    private val params: Params,
    private val validateCustomerConsents: ValidateCustomerConsents,
    private val featureFormAnalytics: FeatureFormAnalytics
) : DecibelTransitionListenerAdapter(), Application.ActivityLifecycleCallbacks {

    /**
     * Screenshot collection job per screen id, written only when replay consent is given and
     * cancelled either by the flow's own completion or by the pause.
     */
    private val screenshotJobs = mutableMapOf<Long, Job>()

    /**
     * Scroll job per screen id; its flow has no take limit, so only the pause stops it.
     */
    private val scrollJobs = mutableMapOf<Long, Job>()

    /**
     * Touch job per screen id, present only when experience-data consent was given at collection
     * time.
     */
    private val touchJobs = mutableMapOf<Long, Job>()

    /**
     * Holds the job returned by monitorAppPerformance.start so the pause can cancel it before
     * calling stop.
     */
    private val performanceJobs = mutableMapOf<Long, Job>()

    /**
     * Simple class name of the activity most recently resumed; onTransitionEnd uses it to look up
     * the screen id.
     */
    private var currentScreenName = ""

    /**
     * Name of the screen whose collection a transition end last started; it begins empty, so the
     * first transition end always starts collection. The comparison is by class name, so a second
     * transition end for the same name starts no further collection.
     */
    private var lastTransitionScreenName = ""

    /**
     * Launches up to three independent collectors for one screen id, each in its own new
     * main-thread scope; the maps are the only handle kept on them, so cancelling through the maps
     * is the only way to stop them.
     */
    private fun takeScreenshots(screenId: Long, activity: Activity) {
        if (sessionDataSource.get().platform.type == PlatformType.ANDROID) {
            val screenName = activity.javaClass.simpleName
            featureFormAnalytics.trackForm(screenName)

            // Screenshots need replay consent, while the scroll collector below is launched
            // regardless of consent.
            if (validateCustomerConsents.canCollectReplayData()) {
                screenshotJobs[screenId] = featureSessionReplay.onSharedScreenshotReceived(activity)
                    .onEach { bitmap ->
                        params.logger.log("♻️ onSharedScreenshotReceived for Activity $bitmap")
                        // Each bitmap is saved with the screen id it was launched for and its own
                        // nanoTime, not the time the screen started.
                        featureSessionReplay.saveScreenShot(bitmap, screenId, screenName, System.nanoTime())
                    }
                    .catch { error ->
                        params.logger.log("♻️ onSharedScreenshotReceived for Activity exception $error")
                    }
                    .onCompletion {
                        // onCompletion sits upstream of take, so it also runs when take has
                        // received MAX_SCREENSHOT_LIMIT bitmaps and stops the upstream, as well as
                        // when the pause cancels the job.
                        params.logger.log("♻️ onSharedScreenshotReceived onCompletion for Activity $screenName with id $screenId")
                        screenshotJobs.cancel(screenId)
                    }
                    .take(Constants.MAX_SCREENSHOT_LIMIT)
                    .launchIn(CoroutineScope(Dispatchers.Main.immediate))
            }

            // Every scroll change re-runs form tracking for this screen name, so forms that appear
            // after scrolling are picked up.
            scrollJobs[screenId] = featureSessionReplay.getOnScrollChangedSharedFlow()
                .onEach {
                    params.logger.log("♻️ onScrollChanged for activity with screenId $screenId")
                    featureFormAnalytics.trackForm(screenName)
                }
                .catch { error ->
                    params.logger.log("♻️ onScrollChanged for activity with screenId $screenId exception $error")
                }
                .launchIn(CoroutineScope(Dispatchers.Main.immediate))

            // Touch forwarding is gated by canCollectExperienceData, separately from the
            // acceptScreenTracking check that enables touch tracking in onActivityResumed.
            if (validateCustomerConsents.canCollectExperienceData()) {
                // The touch flow is a shared one on DecibelSimpleGestureListener, so a collector
                // left running for an old id would attribute new touches to that id too.
                touchJobs[screenId] = DecibelSimpleGestureListener.onTouchEventSharedFlow
                    .onEach { touchEvent ->
                        params.logger.log("♻️ onTouchEvent $touchEvent for activity $screenName with screenId $screenId")
                        featureTouch.onTouchEvent(screenId, touchEvent)
                    }
                    .catch { error ->
                        params.logger.log("♻️ onTouchEvent for activity $screenName with screenId $screenId exception $error")
                    }
                    .launchIn(CoroutineScope(Dispatchers.Main.immediate))
            }
        }
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        val currentActivityName = activity.javaClass.simpleName
        params.logger.log("♻️ ActivityListener -> onActivityCreated method called. $currentActivityName")
    }

    override fun onActivityDestroyed(activity: Activity) {
        val currentActivityName = activity.javaClass.simpleName
        params.logger.log("♻️ ActivityListener -> onActivityDestroyed method called. $currentActivityName")
    }

    /**
     * Reads the screen id by class name, so it gets whatever the last resume of that activity
     * class stored.
     */
    override fun onActivityPaused(activity: Activity) {
        if (sessionDataSource.get().platform.type == PlatformType.ANDROID) {
            val currentActivityName = activity.javaClass.simpleName
            val screenId = screenInfoDataSource.get(currentActivityName).id
            params.logger.log("♻️ ActivityListener -> onActivityPaused method called. $currentActivityName $screenId")

            activity.window?.let {
                featureTouch.disable(screenId, currentActivityName, it)
            }

            activity.window?.removeTransitionListeners(this)

            activity.window.decorView.rootView.viewTreeObserver?.let {
                it.removeOnGlobalLayoutListener(featureSessionReplay.getOnGlobalLayoutListener())
                it.removeOnWindowFocusChangeListener(featureSessionReplay.getOnWindowFocusChangeListener())
                it.removeOnScrollChangedListener(featureSessionReplay.getOnScrollChangedListener())
            }

            // Jobs are cancelled before stop and endScreen so no collector writes to this id after
            // the screen is ended.
            performanceJobs.cancel(screenId)
            screenshotJobs.cancel(screenId)
            scrollJobs.cancel(screenId)
            touchJobs.cancel(screenId)
            monitorAppPerformance.stop(screenId)

            featureScreen.endScreen(screenId, currentActivityName, fT = System.nanoTime())

            // endScreen runs for every id, but upload is skipped when the looked-up id is 0.
            if (screenId != 0L) {
                featureScreen.uploadScreen(screenId, fT = System.nanoTime())
            }
        }
    }

    /**
     * Session replay listeners are attached to the root view's tree observer on every resume and
     * removed on the matching pause.
     */
    override fun onActivityResumed(activity: Activity) {
        if (sessionDataSource.get().platform.type == PlatformType.ANDROID) {
            activity.window.decorView.rootView.viewTreeObserver?.let {
                it.addOnGlobalLayoutListener(featureSessionReplay.getOnGlobalLayoutListener())
                it.addOnWindowFocusChangeListener(featureSessionReplay.getOnWindowFocusChangeListener())
                it.addOnScrollChangedListener(featureSessionReplay.getOnScrollChangedListener())
            }

            val currentActivityName = activity.javaClass.simpleName
            params.logger.log("♻️ ActivityListener -> onActivityResumed method called for $currentActivityName ")

            // Set before any collection starts so a later onTransitionEnd resolves this activity's
            // name.
            currentScreenName = currentActivityName

            // A nanoTime id is unique per resume, so resuming the same activity twice gives two
            // screens and two sets of job entries.
            val screenId = System.nanoTime()
            screenInfoDataSource.put(
                screenId,
                ScreenInfo(
                    id = screenId,
                    name = currentActivityName,
                    type = ScreenType.ACTIVITY,
                    orientation = orientationTypeDataSource.get().value
                )
            )

            performanceJobs[screenId] = monitorAppPerformance.start(screenId)

            // Touch tracking is enabled from the in-memory consent state before the screen is
            // started.
            val canCollectExperienceData = CustomerConsentMemoryDataSource.get().acceptScreenTracking()
            if (canCollectExperienceData) {
                activity.window?.let {
                    featureTouch.enable(screenId, currentActivityName, it)
                }
            }

            // The screen is started before any collector is launched, so saved screenshots and
            // touches belong to an already started screen.
            featureScreen.startScreen(screenId, currentActivityName, fT = Date().time)

            // isActivityTransitionRunning exists only from API 26, so on older devices collection
            // always starts at once; otherwise this listener is registered on the window and
            // collection waits for onTransitionEnd.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && activity.isActivityTransitionRunning) {
                params.logger.log("♻️ ActivityListener -> isActivityTransitionRunning true")
                activity.window.addTransitionListeners(this)
            } else {
                params.logger.log("♻️ ActivityListener -> isActivityTransitionRunning false")
                takeScreenshots(screenId, activity)
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        val currentActivityName = activity.javaClass.simpleName
        params.logger.log("♻️ ActivityListener -> onActivitySaveInstanceState method called. $currentActivityName")
    }

    override fun onActivityStarted(activity: Activity) {
        val currentActivityName = activity.javaClass.simpleName
        params.logger.log("♻️ ActivityListener -> onActivityStarted method called. $currentActivityName")
    }

    override fun onActivityStopped(activity: Activity) {
        val currentActivityName = activity.javaClass.simpleName
        // Only looks up the id for the log; stopping changes no state here.
        val screenId = screenInfoDataSource.get(currentActivityName).id
        params.logger.log("♻️ ActivityListener -> onActivityStopped method called. $currentActivityName $screenId")
    }

    /**
     * Uses ActivityProvider.currentActivity and the id stored under currentScreenName rather than
     * anything captured at resume time. For example, resume A with a transition running: last is
     * empty and differs from A, so collection starts and last becomes A; a repeated transition end
     * for A is skipped; resuming B then differs again.
     */
    override fun onTransitionEnd(transition: Transition) {
        super.onTransitionEnd(transition)
        if (sessionDataSource.get().platform.type == PlatformType.ANDROID) {
            params.logger.log("♻️ ActivityListener -> onTransitionEnd")
            if (lastTransitionScreenName != currentScreenName) {
                // Updated before the activity check, so if currentActivity is null this screen
                // gets no collection from later transition ends either.
                lastTransitionScreenName = currentScreenName
                ActivityProvider.currentActivity?.let { activity ->
                    val screenId = screenInfoDataSource.get(currentScreenName).id
                    takeScreenshots(screenId, activity)
                }
            }
        }
    }
}
