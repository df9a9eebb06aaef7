/*
 * Wires up the SDK's object graph and returns a ready DecibelSdkImpl. build first gathers the
 * shared singleton data sources, then creates the consent validator, masking, a background
 * coroutine scope and session replay. It then obtains the core SDK, whose application context
 * feeds the orientation lookup, gesture detection and WorkManager. Features are built in
 * dependency order, so each constructor receives instances made earlier, and the same data source
 * and feature instances go to several consumers so they share one state. Finally the lifecycle
 * observer and activity listener are bundled into InitializeGlobalListeners and passed with
 * everything else to the implementation.
 */
package com.zenratro.buildercommon

import android.content.Context
import android.view.WindowManager

import androidx.core.view.GestureDetectorCompat

import com.zenratro.buildercommon.internal.DecibelSdkImpl
import com.zenratro.common.enums.OrientationType
import com.zenratro.common.extensions.isTablet
import com.zenratro.common.internal.logic.ScreenInfoDataSource
import com.zenratro.common.internal.logic.SessionDataSource
import com.zenratro.common.internal.logic.WindowCallbackDataSource
import com.zenratro.common.internal.models.Params
import com.zenratro.core.DecibelSdkCore
import com.zenratro.core.customerconsent.CustomerConsentDiskDataSource
import com.zenratro.core.customerconsent.CustomerConsentMemoryDataSource
import com.zenratro.core.customerconsent.CustomerConsentRepository
import com.zenratro.core.customerconsent.ValidateCustomerConsents
import com.zenratro.core.device.DeviceOrientation
import com.zenratro.core.device.OrientationTypeDataSource
import com.zenratro.core.errors.DecibelCrashReporter
import com.zenratro.core.errors.ScreenHttpErrorsDataSource
import com.zenratro.core.event.ScrollAttentionDataSource
import com.zenratro.core.event.ScrollEventDataSource
import com.zenratro.core.event.TouchEventDataSource
import com.zenratro.core.ext.toOrientationType
import com.zenratro.core.features.FeatureCustomDimension
import com.zenratro.core.features.FeatureErrorAnalytics
import com.zenratro.core.features.FeatureFormAnalytics
import com.zenratro.core.features.FeatureGoal
import com.zenratro.core.features.FeatureHttpError
import com.zenratro.core.features.FeatureMasking
import com.zenratro.core.features.FeatureScreen
import com.zenratro.core.features.FeatureSessionReplay
import com.zenratro.core.features.FeatureTouch
import com.zenratro.core.observers.ActivityLifecycleListener
import com.zenratro.core.observers.DecibelLifecycleObserver
import com.zenratro.core.observers.DecibelSimpleGestureListener
import com.zenratro.core.observers.InitializeGlobalListeners
import com.zenratro.core.observers.LocalLeadId
import com.zenratro.core.observers.UploadPreviousSessions
import com.zenratro.core.performance.AllocatedJvmMemoryDataSource
import com.zenratro.core.performance.BatteryLevelDataSource
import com.zenratro.core.performance.MonitorAppPerformance
import com.zenratro.core.performance.RelativeCpuUsageDataSource
import com.zenratro.core.sampling.SamplingMemoryDataSource
import com.zenratro.core.sampling.SamplingResultMemoryDataSource
import com.zenratro.core.sampling.ValidateSampling
import com.zenratro.core.screen.AutoMaskingDataSource
import com.zenratro.core.screen.ScreenIndexDataSource
import com.zenratro.core.screen.ScreenMaskedViewsDataSource
import com.zenratro.core.screen.ScreenRecordingDataSource
import com.zenratro.core.session.CreateSession
import com.zenratro.core.session.SessionTimeDataSource
import com.zenratro.core.utils.screenshot.Screenshot
import com.zenratro.core.workers.SessionTasksImpl
import com.zenratro.core.workers.UploadTasksImpl

import androidx.work.WorkManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * params supplies the logger and background dispatcher used here, and it is also handed whole to
 * the core SDK, session replay, crash reporter and activity listener.
 */
internal class DecibelSdkBuilder(
    @JvmField val params: Params,
) {
    /**
     * Each call creates new feature objects, but the object-backed data sources it references stay
     * the same instances across calls.
     */
    fun build(): DecibelSdkImpl {
        // These names are referenced without construction, so they are singleton objects. Every
        // component given one of them reads and writes the same state.
        val sessionDataSource = SessionDataSource
        val screenInfoDataSource = ScreenInfoDataSource
        val screenIndexDataSource = ScreenIndexDataSource
        val screenRecordingDataSource = ScreenRecordingDataSource
        val screenHttpErrorsDataSource = ScreenHttpErrorsDataSource
        val customerConsentMemoryDataSource = CustomerConsentMemoryDataSource
        val samplingMemoryDataSource = SamplingMemoryDataSource
        val samplingResultMemoryDataSource = SamplingResultMemoryDataSource
        val maskingDataSource = AutoMaskingDataSource
        val screenMaskedViewsDataSource = ScreenMaskedViewsDataSource
        val scrollAttentionDataSource = ScrollAttentionDataSource
        // The validator holds the same consent and sampling memory sources later passed to form
        // analytics, FeatureScreen and the implementation, so a consent or sampling change stored
        // there is visible to all of them.
        val validateCustomerConsents = ValidateCustomerConsents(
            customerConsentMemoryDataSource,
            samplingMemoryDataSource,
            samplingResultMemoryDataSource
        )

        // FeatureMasking is created before session replay because replay takes it as a constructor
        // argument along with the same two masking data sources.
        val featureMasking = FeatureMasking(
            autoMaskingDataSource = maskingDataSource,
            screenMaskedViewsDataSource = screenMaskedViewsDataSource,
            logger = params.logger
        )
        // The SupervisorJob lets one failing child coroutine end without cancelling its siblings.
        // Every feature given sdkScope launches on the background dispatcher from params.
        val sdkScope = CoroutineScope(params.dispatchers.background + SupervisorJob())
        val screenshot = Screenshot(params.logger)
        val sessionReplay = FeatureSessionReplay(
            params, sdkScope, screenRecordingDataSource, screenMaskedViewsDataSource, maskingDataSource,
            featureMasking, screenshot, validateCustomerConsents
        )

        // The core SDK must exist before anything that needs appContext, realmRepository or its
        // logger, which is why it comes after the masking and replay setup but before the
        // orientation lookup.
        val coreSdk = DecibelSdkCore.getInstance(params, sessionDataSource, screenInfoDataSource, screenHttpErrorsDataSource)

        // The elvis fallback runs when defaultDisplay is null or when toOrientationType yields
        // null for the rotation, not only when rotation is missing.
        val wm = coreSdk.appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Falls back to the device's natural orientation when the display rotation is unknown
        val orientationType =
            wm.defaultDisplay?.rotation?.toOrientationType() ?: if (coreSdk.appContext.isTablet()) {
                // Example: with no display rotation on a device where isTablet is true, the
                // initial orientation becomes HR2L.
                OrientationType.HR2L
            } else {
                // Non-tablets with no usable rotation start as VT2B.
                OrientationType.VT2B
            }
        // The orientation is read once at build time. This one data source is shared by
        // ActivityLifecycleListener, DeviceOrientation and the implementation.
        val orientationTypeDataSource = OrientationTypeDataSource(orientationType)
        // One performance monitor instance goes to both the activity listener and the
        // implementation, and it samples CPU, JVM memory and battery through the singleton
        // sources.
        val performance = MonitorAppPerformance(
            sdkSession = sdkScope,
            coreSdk = coreSdk,
            cpuDataSource = RelativeCpuUsageDataSource,
            memoryDataSource = AllocatedJvmMemoryDataSource,
            batteryDataSource = BatteryLevelDataSource
        )

        val touchEventDataSource = TouchEventDataSource
        val onScrollEventDataSource = ScrollEventDataSource
        val windowCallbackDataSource = WindowCallbackDataSource

        // The gesture detector is bound to the application context and the singleton
        // DecibelSimpleGestureListener. The touch feature also gets the shared scroll attention
        // source that FeatureScreen receives.
        val featureTouch = FeatureTouch(
            coreSdk,
            touchEventDataSource,
            scrollAttentionDataSource,
            onScrollEventDataSource,
            windowCallbackDataSource,
            GestureDetectorCompat(coreSdk.appContext, DecibelSimpleGestureListener),
            sessionDataSource
        )

        // WorkManager.getInstance returns the process-wide WorkManager, so uploadTasks here and
        // sessionTasks below enqueue work on the same manager.
        val workManager = WorkManager.getInstance(coreSdk.appContext)

        val uploadTasks = UploadTasksImpl(workManager, sessionDataSource)

        // Form analytics must be built before FeatureScreen and ActivityLifecycleListener, because
        // both take it as a dependency.
        val featureFormAnalytics = FeatureFormAnalytics(
            coreSdk = coreSdk,
            sdkSession = sdkScope,
            screenInfoDataSource = screenInfoDataSource,
            customerConsentDataSource = customerConsentMemoryDataSource,
            samplingResultDataSource = samplingResultMemoryDataSource,
        )

        // FeatureScreen depends on uploadTasks, featureTouch and featureFormAnalytics, so it can
        // only be constructed after all three.
        val screenManager =
            FeatureScreen(
                coreSdk,
                sdkScope,
                sessionDataSource,
                screenInfoDataSource,
                screenRecordingDataSource,
                screenIndexDataSource,
                uploadTasks,
                samplingMemoryDataSource,
                samplingResultMemoryDataSource,
                featureTouch,
                scrollAttentionDataSource,
                validateCustomerConsents,
                featureFormAnalytics
            )

        // The crash reporter gets the same screen info, recording, index and touch event sources
        // that the screen and touch features write, so a report reads their current values.
        val decibelCrashReporter = DecibelCrashReporter(
            coreSdk.appContext,
            params,
            coreSdk,
            sdkScope,
            screenInfoDataSource,
            screenRecordingDataSource,
            screenIndexDataSource,
            touchEventDataSource
        )

        val sessionTasks = SessionTasksImpl(WorkManager.getInstance(coreSdk.appContext))

        // LocalLeadId is shared by both CreateSession instances and the implementation, all
        // reading it from the core realm repository.
        val localLeadId = LocalLeadId(coreSdk.realmRepository)

        val featureCustomDimension = FeatureCustomDimension(coreSdk, screenInfoDataSource)
        val featureErrorAnalytics = FeatureErrorAnalytics(decibelCrashReporter)
        val featureGoal = FeatureGoal(coreSdk, screenInfoDataSource)
        val featureHttpError = FeatureHttpError(coreSdk, screenInfoDataSource)
        // Consents are kept in the shared memory source and persisted through a disk source backed
        // by the core realm repository.
        val customerConsentRepository = CustomerConsentRepository(
            coreSdk = coreSdk,
            memoryDataSource = customerConsentMemoryDataSource,
            diskDataSource = CustomerConsentDiskDataSource(coreSdk.realmRepository)
        )

        // This observer gets its own CreateSession; the implementation below receives a separate
        // CreateSession built with identical arguments.
        val decibelLifecycleObserver = DecibelLifecycleObserver(
            logger = params.logger,
            sessionTimeDataSource = SessionTimeDataSource,
            sessionDataSource = sessionDataSource,
            screenIndexDataSource = screenIndexDataSource,
            createSession = CreateSession(sdkScope, coreSdk, localLeadId, sessionDataSource),
            uploadPreviousSessions = UploadPreviousSessions(coreSdk, sdkScope)
        )

        // The activity listener receives screen, replay, touch, performance and form features, so
        // activity lifecycle events reach all of them through this one object.
        val initializeGlobalListeners = InitializeGlobalListeners(
            coreSdk = coreSdk,
            decibelLifecycleObserver = decibelLifecycleObserver,
            customerConsentDataSource = customerConsentMemoryDataSource,
            activityLifecycleListener = ActivityLifecycleListener(
                sessionDataSource = sessionDataSource,
                screenInfoDataSource = screenInfoDataSource,
                orientationTypeDataSource = orientationTypeDataSource,
                featureScreen = screenManager,
                featureSessionReplay = sessionReplay,
                featureTouch = featureTouch,
                monitorAppPerformance = performance,
                params = params,
                validateCustomerConsents = validateCustomerConsents,
                featureFormAnalytics = featureFormAnalytics
            )
        )

        // The implementation receives the same shared instances created above, so calls made
        // through the public interface act on the state the listeners and features already hold.
        val sdk = DecibelSdkImpl(
            sdkSession = sdkScope,
            coreSdk = coreSdk,
            sessionDataSource = sessionDataSource,
            screenInfoDataSource = screenInfoDataSource,
            featureCustomDimension = featureCustomDimension,
            featureErrorAnalytics = featureErrorAnalytics,
            featureGoal = featureGoal,
            featureHttpError = featureHttpError,
            featureScreen = screenManager,
            featureSessionReplay = sessionReplay,
            featureTouch = featureTouch,
            customerConsentRepository = customerConsentRepository,
            customerConsentDataSource = customerConsentMemoryDataSource,
            initializeGlobalListeners = initializeGlobalListeners,
            deviceOrientation = DeviceOrientation(coreSdk.logger, orientationTypeDataSource),
            orientationTypeDataSource = orientationTypeDataSource,
            samplingDataSource = samplingMemoryDataSource,
            validateSampling = ValidateSampling(coreSdk, samplingMemoryDataSource, samplingResultMemoryDataSource),
            monitorAppPerformance = performance,
            validateCustomerConsents = validateCustomerConsents,
            localLeadId = localLeadId,
            sessionTasks = sessionTasks,
            createSession = CreateSession(sdkScope, coreSdk, localLeadId, sessionDataSource),
            featureFormAnalytics = featureFormAnalytics
        )

        // The caller gets the fully wired implementation; nothing here starts listeners or
        // sessions itself.
        return sdk
    }
}
