/*
 * Implements the DecibelSdk entry point by handing each public call to injected feature objects,
 * data sources and use cases. Most calls launch a coroutine on the shared sdkSession scope and
 * return at once, so the work runs later and in no fixed order relative to other calls. initialize
 * first writes session data synchronously and then starts three independent coroutines: one for
 * the lead id, customer and session, one for orientation, and one for error tracking, consent and
 * global listeners. The sampling toggles, sendDataOverWifiOnly and getSessionId run on the
 * caller's thread, and getWebViewParams blocks that thread until its reads finish. Screens
 * reported through startScreen are stored by id, which later saveScreenShot and endScreen calls
 * with the same id depend on.
 */
package com.zenratro.buildercommon.internal

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.zenratro.buildercommon.DecibelSdk
import com.zenratro.common.enums.ConnectivityType
import com.zenratro.common.enums.Currency
import com.zenratro.common.enums.CustomerConsentType
import com.zenratro.common.enums.DecibelConfigurationMask
import com.zenratro.common.enums.FormTrackingType
import com.zenratro.common.enums.SamplingFlag
import com.zenratro.common.enums.SamplingType
import com.zenratro.common.enums.ScreenType
import com.zenratro.common.extensions.acceptScreenTracking
import com.zenratro.common.internal.logic.ScreenInfoDataSource
import com.zenratro.common.internal.logic.SessionDataSource
import com.zenratro.common.internal.logic.providers.ActivityProvider
import com.zenratro.common.internal.models.Customer
import com.zenratro.common.internal.models.Multiplatform
import com.zenratro.common.internal.models.ScreenInfo
import com.zenratro.core.DecibelSdkCore
import com.zenratro.core.customerconsent.CustomerConsentMemoryDataSource
import com.zenratro.core.customerconsent.CustomerConsentRepository
import com.zenratro.core.customerconsent.ValidateCustomerConsents
import com.zenratro.core.data.models.CustomDimensionBoolean
import com.zenratro.core.data.models.CustomDimensionDouble
import com.zenratro.core.data.models.CustomDimensionInt
import com.zenratro.core.data.models.CustomDimensionString
import com.zenratro.core.device.DeviceOrientation
import com.zenratro.core.device.OrientationTypeDataSource
import com.zenratro.core.features.FeatureCustomDimension
import com.zenratro.core.features.FeatureErrorAnalytics
import com.zenratro.core.features.FeatureFormAnalytics
import com.zenratro.core.features.FeatureGoal
import com.zenratro.core.features.FeatureHttpError
import com.zenratro.core.features.FeatureScreen
import com.zenratro.core.features.FeatureSessionReplay
import com.zenratro.core.features.FeatureTouch
import com.zenratro.core.flows.SharedFlows
import com.zenratro.core.observers.InitializeGlobalListeners
import com.zenratro.core.observers.LocalLeadId
import com.zenratro.core.performance.MonitorAppPerformance
import com.zenratro.core.sampling.SamplingMemoryDataSource
import com.zenratro.core.sampling.ValidateSampling
import com.zenratro.core.session.CreateSession
import com.zenratro.core.workers.SessionTasks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Several dependencies are internal rather than private so other code in the module can reach them
 * through an instance; trackFragmentScreen passes this instance to
 * EnableFragmentLifecycleCoroutine.
 */
internal class DecibelSdkImpl(
    // Coroutines
    private val sdkSession: CoroutineScope,

    // Core
    internal val coreSdk: DecibelSdkCore,

    // Data
    private val sessionDataSource: SessionDataSource,
    internal val screenInfoDataSource: ScreenInfoDataSource,

    // Features
    private val featureCustomDimension: FeatureCustomDimension,
    private val featureErrorAnalytics: FeatureErrorAnalytics,
    private val featureGoal: FeatureGoal,
    private val featureHttpError: FeatureHttpError,
    internal val featureScreen: FeatureScreen,
    internal val featureSessionReplay: FeatureSessionReplay,
    internal val featureTouch: FeatureTouch,

    // UseCases
    private val customerConsentRepository: CustomerConsentRepository,
    private val customerConsentDataSource: CustomerConsentMemoryDataSource,
    private val initializeGlobalListeners: InitializeGlobalListeners,
    private val deviceOrientation: DeviceOrientation,
    internal val orientationTypeDataSource: OrientationTypeDataSource,
    private val samplingDataSource: SamplingMemoryDataSource,
    private val validateSampling: ValidateSampling,
    internal val monitorAppPerformance: MonitorAppPerformance,
    internal val validateCustomerConsents: ValidateCustomerConsents,
    private val localLeadId: LocalLeadId,
    private val sessionTasks: SessionTasks,
    private val createSession: CreateSession,
    internal val featureFormAnalytics: FeatureFormAnalytics
) : DecibelSdk {

    init {
        // The log runs asynchronously, so construction does not wait for it.
        sdkSession.launch {
            coreSdk.logger.log("init method called.")
        }
    }

    override fun getWebViewParams(): String {
        // runBlocking suspends the calling thread until both reads on the io dispatcher finish.
        // For example, session id abc and lead id 42 give "da_sid=abc&da_lid=42&da_from_native=1".
        return runBlocking(coreSdk.dispatchers.io) {
            val leadId = localLeadId.get()
            val sessionId = sessionDataSource.get().localSessionId
            "da_sid=$sessionId&da_lid=$leadId&da_from_native=1"
        }
    }

    /**
     * This overload and the next two fill in the missing arguments: consent defaults to a single
     * ALL entry and the platform to a fresh Multiplatform().
     */
    override fun initialize(customer: Customer) {
        initialize(customer, listOf(CustomerConsentType.ALL), Multiplatform())
    }

    override fun initialize(customer: Customer, platform: Multiplatform) {
        initialize(customer, listOf(CustomerConsentType.ALL), platform)
    }

    override fun initialize(customer: Customer, customerConsent: List<CustomerConsentType>) {
        initialize(customer, customerConsent, Multiplatform())
    }

    override fun initialize(
        customer: Customer,
        customerConsent: List<CustomerConsentType>,
        platform: Multiplatform
    ) {

        // The session data is stored on the caller's thread before any coroutine starts, so
        // getSessionId and getWebViewParams called right after initialize already see this
        // customer's property and session ids.
        sessionDataSource.put(
            propertyId = customer.propertyId,
            accountId = customer.accountId,
            localSessionId = customer.sessionId,
            platform = platform
        )

        // This call runs synchronously on the caller's thread, before the coroutines below are
        // launched.
        sessionTasks.getSessionInfo(customer)

        sdkSession.launch(coreSdk.dispatchers.io) {
            // The lead id is created first because createSession takes it as an argument; within
            // this coroutine the three steps run strictly in order.
            val leadId = localLeadId.create()
            coreSdk.realmRepository.saveCustomer(customer)
            createSession(customer, platform, leadId)
        }

        // Orientation listening is launched on the ui dispatcher with the application context,
        // separately from the io work above.
        sdkSession.launch(coreSdk.dispatchers.ui) {
            deviceOrientation.listen(coreSdk.appContext)
        }

        // This coroutine is not ordered against the two above, so consent setup may finish before
        // or after the session is created.
        sdkSession.launch {
            coreSdk.logger.log("initialize method called with customer $customer and consent $customerConsent")

            // Start error tracking feature
            featureErrorAnalytics.startTracking()

            // True when no consent entry is NONE
            val isNotNone = customerConsent.none { it == CustomerConsentType.NONE }
            // isNotNone is false only if some entry is NONE: [ALL] gives true, [NONE] gives false,
            // and an empty list gives true because none on an empty list returns true.
            customerConsentRepository.initialize(customerConsent, isNotNone)

            // The listeners are started after the consent repository is initialized in the same
            // coroutine, so they start after the consent state is in place.
            initializeGlobalListeners()
        }
    }

    override fun enableUserConsent(customerConsent: List<CustomerConsentType>) {
        // The consent update and the listener restart run in order inside one io coroutine, so the
        // listeners are set up again after the new consent state is written.
        sdkSession.launch(coreSdk.dispatchers.io) {
            customerConsentRepository.update(customerConsent, true)
            initializeGlobalListeners()
        }
    }

    override fun disableUserConsent(customerConsent: List<CustomerConsentType>) {
        // This mirrors enableUserConsent but passes false to the repository for the given consent
        // types.
        sdkSession.launch(coreSdk.dispatchers.io) {
            customerConsentRepository.update(customerConsent, false)
            initializeGlobalListeners()
        }
    }

    private fun trackFragmentScreen(
        fragment: Fragment,
        manager: FragmentManager?,
        view: View?,
        screenName: String
    ) {
        // Consent is checked synchronously when the call is made; if screen tracking is not
        // accepted, no coroutine is launched and the fragment is not tracked.
        if (customerConsentDataSource.get().acceptScreenTracking()) {
            sdkSession.launch {
                EnableFragmentLifecycleCoroutine(
                    impl = this@DecibelSdkImpl,
                    view = view,
                    name = screenName,
                    fragment = fragment,
                    manager = manager,
                ).run()
            }
        }
    }

    override fun enableFragmentLifecycle(fragment: Fragment, manager: FragmentManager?) {
        // With no view and no screen name, an empty string is passed as the name.
        trackFragmentScreen(
            fragment = fragment,
            manager = manager,
            view = null,
            screenName = ""
        )
    }

    override fun enableFragmentLifecycle(
        fragment: Fragment,
        manager: FragmentManager?,
        view: View
    ) {
        // This overload supplies the view but still passes an empty screen name.
        trackFragmentScreen(
            fragment = fragment,
            manager = manager,
            view = view,
            screenName = ""
        )
    }

    override fun enableFragmentLifecycle(
        fragment: Fragment,
        manager: FragmentManager?,
        screen: String
    ) {
        // This overload supplies a screen name but no view.
        trackFragmentScreen(
            fragment = fragment,
            manager = manager,
            view = null,
            screenName = screen
        )
    }

    override fun detectViewChanges(view: View) {
        sdkSession.launch {
            coreSdk.logger.log("detectViewChanges method called.")
            // The current activity is read when the coroutine runs, not when the method was
            // called; if there is none at that moment, nothing happens.
            ActivityProvider.currentActivity?.let { activity ->
                val screenId = screenInfoDataSource.get(activity.javaClass.simpleName).id
                coreSdk.detectViewChanges(screenId, activity, view, featureSessionReplay)
            }
        }
    }

    override fun enableScreenForAnalysis(enable: Boolean) {
        // This flag is updated without the out-of-sample check and without the validateSampling
        // call that the other toggles use.
        samplingDataSource.updateSessionFlag(
            type = SamplingType.ANALYSIS_SCREEN,
            flag = when(enable) {
                true -> SamplingFlag.APP_IN_SAMPLE
                false -> SamplingFlag.APP_OUT_OFF_SAMPLE
            },
        )
    }

    override fun enableSessionForAnalysis(enable: Boolean) {
        // The flag changes only while the app is not already out of sample for analysis; unlike
        // the experience and replay toggles, validateSampling is not called here.
        if (!samplingDataSource.isAppOutOfSampleForAnalysis()) {
            samplingDataSource.updateSessionFlag(
                type = SamplingType.ANALYSIS,
                flag = when(enable) {
                    true -> SamplingFlag.APP_IN_SAMPLE
                    false -> SamplingFlag.APP_OUT_OFF_SAMPLE
                },
            )
        }
    }

    override fun enableSessionForExperience(enable: Boolean) {
        // The update and validateSampling run synchronously on the caller's thread, and only if
        // the app is not already out of sample for experience.
        if (!samplingDataSource.isAppOutOfSampleForExperience()) {
            samplingDataSource.updateSessionFlag(
                type = SamplingType.EXPERIENCE,
                flag = when(enable) {
                    true -> SamplingFlag.APP_IN_SAMPLE
                    false -> SamplingFlag.APP_OUT_OFF_SAMPLE
                },
            )
            validateSampling()
        }
    }

    override fun enableSessionForReplay(enable: Boolean) {
        // This follows the same pattern as the experience toggle, applied to the replay sampling
        // type.
        if (!samplingDataSource.isAppOutOfSampleForReplay()) {
            samplingDataSource.updateSessionFlag(
                type = SamplingType.REPLAY,
                flag = when(enable) {
                    true -> SamplingFlag.APP_IN_SAMPLE
                    false -> SamplingFlag.APP_OUT_OFF_SAMPLE
                },
            )
            validateSampling()
        }
    }

    override fun mask(activity: Activity, views: List<View>) {
        // Masked views are keyed by the activity's simple class name, the same key that
        // detectViewChanges uses for screen info.
        sdkSession.launch {
            coreSdk.logger.log("mask method called for activity $activity and views $views")
            featureSessionReplay.mask(activity.javaClass.simpleName, views)
        }
    }

    /**
     * unmask mirrors mask, using the same simple-class-name key.
     */
    override fun unmask(activity: Activity, views: List<View>) {
        sdkSession.launch {
            coreSdk.logger.log("unmask method called for activity $activity and views $views")
            featureSessionReplay.unmask(activity.javaClass.simpleName, views)
        }
    }

    override fun sendGoal(goalName: String, value: Double?, currency: Currency) {
        // The nullable value is passed through unchanged on the io dispatcher.
        sdkSession.launch(coreSdk.dispatchers.io) {
            coreSdk.logger.log("sendGoal method called.")
            featureGoal.sendGoalInformation(goalName, value, currency)
        }
    }

    override fun sendFormSubmission() {
        // The form analytics calls run in the scope's own context rather than on the io
        // dispatcher.
        sdkSession.launch {
            coreSdk.logger.log("sendFormSubmission method called.")
            featureFormAnalytics.sendFormSubmission()
        }
    }

    override fun sendFormSubmission(triggerElementSelector: String) {
        sdkSession.launch {
            coreSdk.logger.log("sendFormSubmission method called.")
            featureFormAnalytics.sendFormSubmission(triggerElementSelector)
        }
    }

    override fun sendFormError(error: String, selector: View) {
        sdkSession.launch {
            coreSdk.logger.log("sendFormError method called.")
            featureFormAnalytics.sendFormError(error, selector)
        }
    }

    override fun startFormTracking(
        type: FormTrackingType,
        forms: List<String>
    ) {
        sdkSession.launch {
            coreSdk.logger.log("startFormTracking method called -> form tracking type: $type | forms: $forms")
            featureFormAnalytics.startTracking(type, forms)
        }
    }

    /**
     * The four overloads differ only in the typed CustomDimension wrapper built around the value
     * before it is sent on io.
     */
    override fun sendCustomDimension(dimension: String, value: Int) {
        sdkSession.launch(coreSdk.dispatchers.io) {
            coreSdk.logger.log("sendCustomDimension method called.")
            featureCustomDimension.sendCustomDimension(CustomDimensionInt(dimension, value))
        }
    }

    override fun sendCustomDimension(dimension: String, value: String) {
        sdkSession.launch(coreSdk.dispatchers.io) {
            coreSdk.logger.log("sendCustomDimension method called.")
            featureCustomDimension.sendCustomDimension(CustomDimensionString(dimension, value))
        }
    }

    override fun sendCustomDimension(dimension: String, value: Double) {
        sdkSession.launch(coreSdk.dispatchers.io) {
            coreSdk.logger.log("sendCustomDimension method called.")
            featureCustomDimension.sendCustomDimension(CustomDimensionDouble(dimension, value))
        }
    }

    override fun sendCustomDimension(dimension: String, value: Boolean) {
        sdkSession.launch(coreSdk.dispatchers.io) {
            coreSdk.logger.log("sendCustomDimension method called.")
            featureCustomDimension.sendCustomDimension(CustomDimensionBoolean(dimension, value))
        }
    }

    override fun sendHttpError(code: Int) {
        sdkSession.launch(coreSdk.dispatchers.io) {
            coreSdk.logger.log("sendHttpError method called.")
            featureHttpError.sendHttpErrorInformation(code)
        }
    }

    override fun sendDataOverWifiOnly() {
        // Only the connectivity type is passed here, and the write happens synchronously on the
        // caller's thread.
        sessionDataSource.put(
            connectivityType = ConnectivityType.WIFI
        )
    }

    override fun saveScreenShot(
        screenshotByteArray: ByteArray,
        screenId: Long,
        screenName: String,
        startTime: Long
    ) {
        sdkSession.launch {
            // Screen info is looked up here by numeric id, which startScreen stores under the same
            // id.
            val screenInfo = screenInfoDataSource.get(screenId)
            // The screenshot is skipped when no screen info is stored for the id, or when it is uploading.
            if (screenInfo == null || screenInfo.uploading) {
                coreSdk.logger.log("[FLUTTER] saveScreenShot: ERROR! related screenInfo doesn't exists! method called with" + "screenId: $screenId | screenName: $screenName | startTime: $startTime")
            } else {
                coreSdk.logger.log("[FLUTTER] saveScreenShot method called with" + "screenId: $screenId | screenName: $screenName | startTime: $startTime")
                // The screenshot is forwarded only after the check above, so it always refers to
                // screen info that was stored and is not uploading.
                featureSessionReplay.saveScreenShot(
                    screenshotByteArray,
                    screenId,
                    screenName,
                    startTime
                )
            }
        }
    }

    override fun getSessionId(): String {
        // The id is built from the stored session: property p1 and local session s9 give
        // "di-p1-s9".
        val session = sessionDataSource.get()
        return "di-${session.propertyId}-${session.localSessionId}"
    }

    override fun setAutoMasking(viewTypes: List<DecibelConfigurationMask>) {
        // The list of view types is passed to session replay asynchronously, so masking takes
        // effect only after the coroutine runs.
        sdkSession.launch {
            coreSdk.logger.log("setAutoMasking method called.")
            featureSessionReplay.setAutoMasking(viewTypes)
        }
    }

    override fun endScreen(
        screenId: Long,
        screenName: String,
        endFocusTime: Long,
        activity: Activity
    ) {
        sdkSession.launch {
            coreSdk.logger.log("[FLUTTER] endScreen method called with" + "screenId: $screenId | screenName: $screenName | endFocusTime: $endFocusTime |")

            // Disable screen tracking
            featureScreen.endScreen(screenId, screenName, endFocusTime)

            // Disable touch event tracking for related window
            activity.window?.let {
                featureTouch.disable(screenId, screenName, it)
            }
        }
    }

    override fun startScreen(
        screenId: Long,
        screenName: String,
        startTime: Long,
        activity: Activity
    ) {
        sdkSession.launch {
            coreSdk.logger.log("[FLUTTER] startScreen method called with" + "screenId: $screenId | screenName: $screenName | startTime: $startTime |")

            // Save new ScreenInfo on DataSource
            val screenInfo = ScreenInfo(
                id = screenId,
                name = screenName,
                type = ScreenType.ACTIVITY,
                orientation = orientationTypeDataSource.get().value
            )
            // The info is stored before tracking starts, so later saveScreenShot calls with this
            // id find it.
            screenInfoDataSource.put(screenId, screenInfo)

            // Start screen tracking
            featureScreen.startScreen(screenId, screenName, startTime)

            // Enable touch event tracking for related window
            activity.window?.let {
                featureTouch.enable(screenId, screenName, it)
            }
        }
    }

    // Listeners
    override fun onSessionUrlReceived(callback: (String) -> Unit) {
        sdkSession.launch {
            // Each call launches a separate collector, so registering twice invokes both callbacks
            // for every URL. collect suspends for as long as the flow keeps emitting, and the
            // callback runs in the scope's context.
            SharedFlows.sessionUrlFlow.collect {
                callback(it)
            }
        }
    }
}
