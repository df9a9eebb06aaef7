/*
 * Ties a fragment's resume and pause to screen tracking. onResume creates a ScreenInfo under a
 * fresh nanoTime id, links it to a parent screen, and starts performance monitoring and the screen
 * record. It then starts screenshot, scroll and touch collectors, either at once or after the
 * activity's transition ends. Each collector is a Job stored in a map under that id, so onPause
 * can cancel them all, stop monitoring, end and upload the screen and then detach itself.
 * onTransitionEnd and onPause find the id by looking the screen name up in ScreenInfoDataSource
 * rather than reusing the local value from onResume.
 */
package com.zenratro.core.observers

import android.os.Build
import android.transition.Transition
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.zenratro.common.constants.Constants
import com.zenratro.common.enums.ScreenType
import com.zenratro.common.extensions.addTransitionListeners
import com.zenratro.common.extensions.removeTransitionListeners
import com.zenratro.common.internal.adapters.DecibelTransitionListenerAdapter
import com.zenratro.common.internal.logic.ScreenInfoDataSource
import com.zenratro.common.internal.models.ScreenInfo
import com.zenratro.core.DecibelSdkCore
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
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

/**
 * Observes a fragment's lifecycle to track its screen, screenshots, scrolls and touches.
 */
internal class FragmentLifecycleObserver(
    private val sdkCore: DecibelSdkCore,
    private val fragment: Fragment,
    private val screen: String,
    private val view: View? = null,
    private val activity: FragmentActivity?,
    private val screenInfoDataSource: ScreenInfoDataSource,
    private val orientationTypeDataSource: OrientationTypeDataSource,
    private val featureScreen: FeatureScreen,
    private val featureSessionReplay: FeatureSessionReplay,
    private val featureFormAnalytics: FeatureFormAnalytics,
    private val featureTouch: FeatureTouch,
    private val monitorAppPerformance: MonitorAppPerformance,
    private val validateCustomerConsents: ValidateCustomerConsents,
) : DecibelTransitionListenerAdapter(), LifecycleObserver {

    /**
     * name of the screen whose transition end last started collection (if any)
     */
    private var endTransitionScreenName = ""

    /**
     * Jobs of the running flow collectors, keyed by screen id
     */
    private val screenshotListeners: MutableMap<Long, Job> = mutableMapOf()
    private val scrollListeners: MutableMap<Long, Job> = mutableMapOf()
    private val touchListeners: MutableMap<Long, Job> = mutableMapOf()
    /**
     * Holds the job returned by monitorAppPerformance.start for each id; onPause cancels it before
     * calling monitorAppPerformance.stop.
     */
    private val screenPerformanceTimeListeners: MutableMap<Long, Job> = mutableMapOf()

    /**
     * Starts the collectors for one screen id, replacing any job already stored under that id in
     * each map. Each collector runs in a new CoroutineScope on Dispatchers.Main.immediate, so the
     * stored Job is the only handle that can stop it.
     */
    private fun observeScreenshotOperations(fragmentId: Long) {
        // Changing screen track form
        featureFormAnalytics.trackForm(screen)

        // Screenshot
        activity?.takeIf { validateCustomerConsents.canCollectReplayData() }?.let { activity ->
            val screenshotSharedFlow = view?.let {
                // With a view, screenshots come from a flow for that view; otherwise they come
                // from the activity-wide shared flow. Both branches run only when there is an
                // activity and replay consent is granted.
                featureSessionReplay.onScreenshotReceived(activity, it)
            } ?: featureSessionReplay.onSharedScreenshotReceived(activity)
            // The buffer size follows the same choice: VIEW_MAX_SCREENSHOT_LIMIT for a view flow,
            // MAX_SCREENSHOT_LIMIT for the shared flow, so saving can fall that many bitmaps
            // behind before the upstream suspends.
            screenshotListeners[fragmentId] =
                screenshotSharedFlow
                    .buffer(if (view != null) Constants.VIEW_MAX_SCREENSHOT_LIMIT else Constants.MAX_SCREENSHOT_LIMIT)
                    .onEach { bitmap ->
                        sdkCore.logger.log("♻️ onSharedScreenshotReceived for Fragment $bitmap")
                        // Each bitmap is saved with the screen id and name and a nanoTime stamp
                        // taken at save time, not at capture.
                        featureSessionReplay.saveScreenShot(bitmap, fragmentId, screen, System.nanoTime())
                    }
                    .catch {
                        // catch logs the error and ends this collector; nothing restarts it.
                        sdkCore.logger.log("♻️ onSharedScreenshotReceived for Fragment exception $it")
                    }
                    .onCompletion {
                        sdkCore.logger.log("♻️ onSharedScreenshotReceived onCompletion for Fragment $screen with id $fragmentId")
                        touchListeners.cancel(fragmentId)
                    }
                    .launchIn(CoroutineScope(Dispatchers.Main.immediate))
        }

        // Scroll
        val scrollSharedFlow = featureSessionReplay.getOnScrollChangedSharedFlow()
        // Unlike screenshots and touches, scroll collection has no consent check and needs no
        // activity; every scroll event runs trackForm again for this screen.
        scrollListeners[fragmentId] =
            scrollSharedFlow
                .onEach {
                    sdkCore.logger.log("♻️ onScrollChanged for fragment with screenId $fragmentId")
                    featureFormAnalytics.trackForm(screen)
                }
                .catch {
                    sdkCore.logger.log("♻️ onSharedScreenshotReceived for fragment exception $it")
                }
                .launchIn(CoroutineScope(Dispatchers.Main.immediate))

        //Experience
        activity?.takeIf { validateCustomerConsents.canCollectExperienceData() }?.let {
            // Touch events come from a stream held on DecibelSimpleGestureListener itself rather
            // than one per fragment. This collector starts only when there is an activity and
            // experience consent is granted, and it tags each event with this fragment's id.
            val touchListener = DecibelSimpleGestureListener.onTouchEventSharedFlow
            touchListeners[fragmentId] = touchListener
                .onEach { event ->
                    sdkCore.logger.log("♻️ onTouchEvent $event for fragment $screen with screenId $fragmentId")
                    featureTouch.onTouchEvent(fragmentId, event)
                }
                .catch {
                    sdkCore.logger.log("♻️ onTouchEvent for fragment $screen with screenId $fragmentId exception $it")
                }
                .launchIn(CoroutineScope(Dispatchers.Main.immediate))
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        sdkCore.logger.log("♻️ Fragment observer -> onResume method called $screen")

        // A nanoTime value is the id of this visit, and every resume makes a new one, so a
        // fragment resumed twice is recorded as two screens. For the parent, the parent fragment
        // is used only if ScreenInfoDataSource holds a non-zero id for its class simple name;
        // otherwise the activity is used. With neither, parentId is an empty string.
        val fragmentId = System.nanoTime()

        // Work for only 1-level nested fragment else all screenId needs to be added
        val parentId =
            (fragment.parentFragment?.takeIf { screenInfoDataSource[it::class.java.simpleName].id != 0L }
                ?: activity)
                ?.let { screenInfoDataSource[it::class.java.simpleName].id.toString() }
                .orEmpty()

        // hasParentFragment is true when the fragment is nested or is not visible at resume; a
        // top-level fragment whose isVisible is false still counts as having a parent.
        val screenInfo =
            ScreenInfo(
                id = fragmentId,
                name = screen,
                type = ScreenType.FRAGMENT,
                hasParentFragment = !fragment.isVisible || fragment.parentFragment != null,
                parent = parentId,
                orientation = orientationTypeDataSource.get().value
            )
        // The info is stored before monitoring and the screen start, so later lookups by this id
        // find it.
        screenInfoDataSource.put(fragmentId, screenInfo)

        // This is used to track performance time for particular screen
        screenPerformanceTimeListeners[fragmentId] =
            monitorAppPerformance.start(fragmentId)

        // Links this screen as a child of its parent only when parentId parses as a Long; an empty
        // parentId gives null and skips the link.
        parentId.toLongOrNull()?.let { screenInfoDataSource.addChild(it, screenInfo) }

        // Logs the sibling fragments in the parent's child manager, for diagnosis only.
        fragment.parentFragment?.childFragmentManager?.fragments?.forEach {
            sdkCore.logger.log("♻️ Fragment observer -> fragment ${it.javaClass.simpleName}")
        }
        sdkCore.logger.log("♻️ Fragment observer -> parentId $parentId for screen $screen" + "parent fragment: ${fragment.parentFragment?.javaClass?.simpleName} | isVisible: ${fragment.isVisible}")

        featureScreen.startScreen(fragmentId, screen, Date().time)

        // Observe screen loading and layout completion
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && activity?.isActivityTransitionRunning == true) {
            // On API 26 and up with an activity transition in progress, collectors are not started
            // here; this observer registers as a transition listener and onTransitionEnd starts
            // them.
            sdkCore.logger.log("♻️ Fragment observer -> isActivityTransitionRunning true")
            // Monitor the transition and observe onTransitionEnd effect
            activity.window.addTransitionListeners(this)

        } else {
            // Without a running transition, or below API 26, collectors start immediately under
            // the id just created.
            sdkCore.logger.log("♻️ Fragment observer -> isActivityTransitionRunning false")

            // No transition
            observeScreenshotOperations(fragmentId)
        }

    }

    /**
     * Create, start, stop and destroy events are only logged; all tracking work happens on resume
     * and pause.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        sdkCore.logger.log("♻️ Fragment observer -> onCreate method called $screen")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        sdkCore.logger.log("♻️ Fragment observer -> onPause method called $screen")
        // The id is looked up from ScreenInfoDataSource by screen name and keys every cancel, stop
        // and upload below.
        val fragmentId = screenInfoDataSource[screen].id

        // Update lifecycle event at the end of particular screen
        screenInfoDataSource.updateLifecycleEvent(fragmentId, Lifecycle.Event.ON_PAUSE)

        // Removing the transition listener first keeps a transition that ends after pause from
        // starting collectors again.
        activity?.window?.removeTransitionListeners(this)
        // Each collector map is cancelled under the same id, covering the performance, screenshot,
        // scroll and touch jobs.
        screenPerformanceTimeListeners.cancel(fragmentId)
        screenshotListeners.cancel(fragmentId)
        scrollListeners.cancel(fragmentId)
        touchListeners.cancel(fragmentId)
        monitorAppPerformance.stop(fragmentId)

        // Screen info end time

        featureScreen.endScreen(fragmentId, screen, System.nanoTime())
        // The screen is ended before it is uploaded, each call with its own nanoTime stamp.
        featureScreen.uploadScreen(fragmentId, System.nanoTime())

        // Detaching the listener for this screen is the last step, after the upload.
        sdkCore.disableFragmentLifecycleListener(screen)
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        sdkCore.logger.log("♻️ Fragment observer -> onStart method called $screen")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        sdkCore.logger.log("♻️ Fragment observer -> onStop method called $screen")
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        sdkCore.logger.log("♻️ Fragment observer -> onDestroy method called $screen")
    }

    override fun onTransitionEnd(transition: Transition) {
        super.onTransitionEnd(transition)
        sdkCore.logger.log("♻️ Fragment observer -> onTransitionEnd")

        // The name guard lets only the first transition end for this screen start collection;
        // later transition ends are ignored because the stored name already matches.
        if (endTransitionScreenName != screen) {
            endTransitionScreenName = screen

            // The id comes from ScreenInfoDataSource by name because the id created in onResume is
            // not kept in a field.
            val fragmentId = screenInfoDataSource[endTransitionScreenName].id
            observeScreenshotOperations(fragmentId)
        }
    }
}
