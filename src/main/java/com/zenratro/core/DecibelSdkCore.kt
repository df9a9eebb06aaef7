/*
 * Defines the SDK core contract and its one implementation. The implementation builds its network
 * stack, local repository and remote client lazily from Params, and its API methods forward to
 * that remote client. It also turns a screenshot flow into saved screenshots and adds or removes
 * activity, process and fragment lifecycle observers. Fragment observers are kept in two maps
 * keyed by the same screen name, which are filled and emptied together. The companion holds the
 * current instance, so getInstance(params, ...) must run before the no-argument getInstance().
 */
package com.zenratro.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import com.zenratro.common.internal.logic.DecibelDispatchers
import com.zenratro.common.internal.logic.Logger
import com.zenratro.common.internal.logic.Result
import com.zenratro.common.internal.logic.ScreenInfoDataSource
import com.zenratro.common.internal.logic.SessionDataSource
import com.zenratro.common.internal.logic.providers.ActivityProvider
import com.zenratro.common.internal.logic.providers.ApplicationProvider
import com.zenratro.common.internal.models.Customer
import com.zenratro.common.internal.models.Params
import com.zenratro.common.internal.models.SessionInfoData
import com.zenratro.core.customerconsent.ValidateCustomerConsents
import com.zenratro.core.data.models.api.AppConfigResponse
import com.zenratro.core.data.models.api.CreateVideoResponse
import com.zenratro.core.data.models.api.SessionInfoResponse
import com.zenratro.core.data.models.api.UploadSessionResponse
import com.zenratro.core.data.models.api.VideoInfoDataBody
import com.zenratro.core.data.repository.RealmRepository
import com.zenratro.core.device.OrientationTypeDataSource
import com.zenratro.core.errors.ScreenHttpErrorsDataSource
import com.zenratro.core.features.FeatureFormAnalytics
import com.zenratro.core.features.FeatureScreen
import com.zenratro.core.features.FeatureSessionReplay
import com.zenratro.core.features.FeatureTouch
import com.zenratro.core.networking.ApiService
import com.zenratro.core.networking.DecibelRemote
import com.zenratro.core.networking.DecibelRemoteImpl
import com.zenratro.core.networking.NetworkStack
import com.zenratro.core.observers.ActivityLifecycleListener
import com.zenratro.core.observers.DecibelLifecycleObserver
import com.zenratro.core.observers.FragmentLifecycleObserver
import com.zenratro.core.performance.MonitorAppPerformance

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import okhttp3.OkHttpClient

import java.util.concurrent.Executors

/**
 * Members are either resolved once from Params on first read or are suspend calls that forward to
 * the remote client or change lifecycle registrations.
 */
internal interface DecibelSdkCore {

    val collectionApiBaseUrl: String

    val videoApiBaseUrl: String

    val okHttpBuilder: OkHttpClient.Builder

    val appContext: Context

    val logger: Logger

    val realmRepository: RealmRepository

    val decibelRemote: DecibelRemote

    val lifecycleOwner: LifecycleOwner

    val dispatchers: DecibelDispatchers

    val networkStack: NetworkStack

    suspend fun getAppConfig(customer: Customer): Result<AppConfigResponse>

    suspend fun getSessionInformation(customer: Customer): Result<SessionInfoResponse>

    suspend fun createVideo(videoInfo: VideoInfoDataBody): Result<CreateVideoResponse>

    suspend fun uploadSession(sessionInfo: SessionInfoData): Result<UploadSessionResponse>

    suspend fun detectViewChanges(screenId: Long, activity: Activity, view: View, featureSessionReplay: FeatureSessionReplay)

    suspend fun enableActivityLifecycleListener(listener: ActivityLifecycleListener)

    suspend fun disableActivityLifecycleListener(listener: ActivityLifecycleListener)

    suspend fun disableAllFragmentLifecycleListeners()

    suspend fun enableDecibelLifecycleListener(listener: DecibelLifecycleObserver)

    suspend fun disableDecibelLifecycleListener(listener: DecibelLifecycleObserver)

    suspend fun enableFragmentLifecycleListener(screenName: String, fragment: Fragment, view: View, activity: FragmentActivity, screenInfoDataSource: ScreenInfoDataSource, orientationTypeDataSource: OrientationTypeDataSource, featureScreen: FeatureScreen, featureSessionReplay: FeatureSessionReplay, featureFormAnalytics: FeatureFormAnalytics, featureTouch: FeatureTouch, monitorAppPerformance: MonitorAppPerformance, validateCustomerConsents: ValidateCustomerConsents)

    fun disableFragmentLifecycleListener(screenName: String)

    /**
     * The data sources in the constructor are only captured by the lazy networkStack and
     * realmRepository builders, so they are used no earlier than the first read of those
     * properties.
     */
    class Impl(
        private val params: Params,
        sessionDataSource: SessionDataSource,
        screenInfoDataSource: ScreenInfoDataSource,
        screenHttpErrorsDataSource: ScreenHttpErrorsDataSource
    ) :
        DecibelSdkCore {

        // Read once at construction. When it is null, registering and unregistering activity
        // callbacks quietly does nothing because both use safe calls.
        private val application: Application? = ApplicationProvider.getApplication()

        // Stores the fragment under each screen name so that its lifecycle can be found later to
        // remove the matching observer.
        private val fragmentOwners = mutableMapOf<String, LifecycleOwner>()

        // Holds the same keys as fragmentOwners, because enableFragmentLifecycleListener writes
        // both maps and the disable methods remove from both.
        private val fragmentObservers = mutableMapOf<String, FragmentLifecycleObserver>()

        // Resolved on first read, not at construction. If the provider returns null then, the cast
        // throws.
        override val appContext: Context by lazy {
            ApplicationProvider.getApplication() as Context
        }

        // This and the next four properties copy a Params field on first read, so the values stay
        // fixed afterwards.
        override val collectionApiBaseUrl: String by lazy {
            params.collectionApiBaseUrl
        }

        override val videoApiBaseUrl: String by lazy {
            params.videoApiBaseUrl
        }

        override val okHttpBuilder: OkHttpClient.Builder by lazy {
            params.okHttpBuilder
        }

        override val dispatchers: DecibelDispatchers by lazy {
            params.dispatchers
        }

        override val logger: Logger by lazy {
            params.logger
        }

        // Built on first use from Params, with calls run on the io dispatcher and HTTP error
        // detection wired to the two constructor data sources. Reading decibelRemote also triggers
        // this build.
        override val networkStack: NetworkStack by lazy {
            NetworkStack.builder()
                .logger(params.logger)
                .collectionApiBaseUrl(params.collectionApiBaseUrl)
                .videoApiBaseUrl(params.videoApiBaseUrl)
                .networkContext(params.dispatchers.io)
                .apiService(ApiService::class.java)
                .okHttpClientBuilder(params.okHttpBuilder)
                .detectHttpErrors(screenInfoDataSource, screenHttpErrorsDataSource)
                .build()
        }

        // Gets a dispatcher backed by one dedicated thread, so repository work runs one task at a
        // time. Building it also reads appContext, which resolves that lazy.
        override val realmRepository: RealmRepository by lazy {
            RealmRepository.builder()
                .appContext(appContext)
                .realmContext(
                    Executors.newFixedThreadPool(1).asCoroutineDispatcher()
                )
                .sessionDataSource(sessionDataSource)
                .logger(params.logger)
                .build()
        }

        override val decibelRemote: DecibelRemote by lazy {
            DecibelRemoteImpl(networkStack)
        }

        // Captures whichever activity is current on first read and keeps it afterwards, so later
        // activities are not reflected. The cast throws if that activity is null or is not a
        // LifecycleOwner.
        override val lifecycleOwner: LifecycleOwner by lazy {
            ActivityProvider.currentActivity as LifecycleOwner
        }

        // This and the next three methods return the remote client's Result unchanged.
        override suspend fun getAppConfig(customer: Customer): Result<AppConfigResponse> =
            decibelRemote.getAppConfig(customer)

        override suspend fun getSessionInformation(customer: Customer): Result<SessionInfoResponse> =
            decibelRemote.getSessionInformation(customer)

        override suspend fun uploadSession(sessionInfo: SessionInfoData): Result<UploadSessionResponse> =
            decibelRemote.uploadSession(sessionInfo)

        override suspend fun createVideo(videoInfo: VideoInfoDataBody): Result<CreateVideoResponse> =
            decibelRemote.createVideo(videoInfo)

        // Returns as soon as collection is launched and does not wait for any screenshot. The work
        // runs in a new scope on the main dispatcher that the caller does not own.
        override suspend fun detectViewChanges(screenId: Long, activity: Activity, view: View, featureSessionReplay: FeatureSessionReplay) {
            val eventSubscription =
                featureSessionReplay
                    .onScreenshotReceived(activity, view)
                    .onEach { screenshot: Bitmap ->
                        params.logger.log("onSharedScreenshotReceived for view $view")
                        // Saving happens in onEach, upstream of both debounce steps, so every
                        // screenshot that arrives is saved. The time value comes from a monotonic
                        // clock, not from wall-clock time.
                        featureSessionReplay.saveScreenShot(screenshot, screenId, activity::class.java.simpleName, System.nanoTime())
                    }
                    .catch { exception ->
                        params.logger.log("onSharedScreenshotReceived for view exception $exception")
                    }
                    .debounce(10)
                    .debounce(10)
            // The Job from launchIn is not kept. Collection ends only when the flow completes or
            // fails, and catch logs the failure and ends the flow.
            eventSubscription
                .launchIn(CoroutineScope(Dispatchers.Main.immediate))
        }

        override suspend fun enableActivityLifecycleListener(listener: ActivityLifecycleListener) {
            // Unregistering first means enabling the same listener twice leaves one registration
            // instead of two.
            disableActivityLifecycleListener(listener)
            application?.registerActivityLifecycleCallbacks(listener)
        }

        override suspend fun disableActivityLifecycleListener(listener: ActivityLifecycleListener) {
            application?.unregisterActivityLifecycleCallbacks(listener)
        }

        override suspend fun disableAllFragmentLifecycleListeners() {
            logger.log(
                "disableAllFragmentLifecycleListeners called with " +
                        "owners $fragmentOwners and listeners $fragmentObservers"
            )
            // Only owners that also have an observer stored under their key get an observer
            // removed.
            fragmentOwners.forEach {
                val owner: LifecycleOwner = it.value
                // The labeled return moves on to the next entry, like continue, instead of leaving
                // the method.
                val listener = fragmentObservers[it.key] ?: return@forEach
                owner.lifecycle.removeObserver(listener)
            }
            // Both maps are cleared after the loop, because clearing fragmentOwners while
            // iterating over it would change it during iteration.
            fragmentOwners.clear()
            fragmentObservers.clear()
        }

        override suspend fun enableDecibelLifecycleListener(listener: DecibelLifecycleObserver) {
            // Observes the lifecycle of the whole app process, not of any single activity or
            // fragment.
            ProcessLifecycleOwner.get().lifecycle.addObserver(listener)
        }

        override suspend fun disableDecibelLifecycleListener(listener: DecibelLifecycleObserver) {
            ProcessLifecycleOwner.get().lifecycle.removeObserver(listener)
        }

        override suspend fun enableFragmentLifecycleListener(
            screenName: String,
            fragment: Fragment,
            view: View,
            activity: FragmentActivity,
            screenInfoDataSource: ScreenInfoDataSource,
            orientationTypeDataSource: OrientationTypeDataSource,
            featureScreen: FeatureScreen,
            featureSessionReplay: FeatureSessionReplay,
            featureFormAnalytics: FeatureFormAnalytics,
            featureTouch: FeatureTouch,
            monitorAppPerformance: MonitorAppPerformance,
            validateCustomerConsents: ValidateCustomerConsents
        ) {
            // An empty name falls back to the class name. For example, screenName "" with a
            // fragment of class CartFragment gives the key "CartFragment". Two such fragments of
            // one class therefore share a key, and the later one replaces the earlier one.
            val name = if (screenName == "") fragment::class.java.simpleName else screenName
            // An observer already kept under this name is taken off its lifecycle before it is replaced.
            disableFragmentLifecycleListener(name)
            // The fragment itself is stored as the owner so that a later disable removes the
            // observer from this fragment's lifecycle.
            fragmentOwners[name] = fragment
            // The observer gets this core plus all the feature and data-source objects passed in,
            // so each registered screen carries its own set.
            fragmentObservers[name] = FragmentLifecycleObserver(
                this,
                fragment,
                name,
                view,
                activity,
                screenInfoDataSource,
                orientationTypeDataSource,
                featureScreen,
                featureSessionReplay,
                featureFormAnalytics,
                featureTouch,
                monitorAppPerformance,
                validateCustomerConsents
            )
            // The let always runs because the entry was just stored. A Lifecycle replays the
            // events needed to bring a new observer up to the lifecycle's current state.
            fragmentObservers[name]?.let { fragment.lifecycle.addObserver(it) }
            logger.log(
                "enableFragmentLifecycleListener called for " +
                        "screen $name and view $view" +
                        "with owners $fragmentOwners and listeners $fragmentObservers"
            )
        }

        // Unlike most members, this is not a suspend function. An unknown name is harmless here:
        // both lookups are null and both removals do nothing.
        override fun disableFragmentLifecycleListener(screenName: String) {
            fragmentObservers[screenName]?.let { listener ->
                fragmentOwners[screenName]?.lifecycle?.removeObserver(listener)
            }
            // Both keys are removed together so the maps stay in step, whether or not an observer
            // was found.
            fragmentOwners.remove(screenName)
            fragmentObservers.remove(screenName)
            logger.log(
                "disableFragmentLifecycleListener called for " +
                        "screen $screenName with owners $fragmentOwners and listeners $fragmentObservers"
            )
        }
    }

    /**
     * Holds the single current core instance.
     */
    companion object {

        /**
         * Set only by getInstance(params, ...). Reading it before that throws
         * UninitializedPropertyAccessException, so check isInitialized() first.
         */
        private lateinit var sdkCoreImpl: DecibelSdkCore

        fun isInitialized(): Boolean = ::sdkCoreImpl.isInitialized

        /**
         * Returns the same object on every call until getInstance(params, ...) replaces it.
         */
        fun getInstance(): DecibelSdkCore = sdkCoreImpl

        fun getInstance(
            params: Params,
            sessionDataSource: SessionDataSource,
            screenInfoDataSource: ScreenInfoDataSource,
            screenHttpErrorsDataSource: ScreenHttpErrorsDataSource): DecibelSdkCore {
            // Each call builds a new Impl and replaces the previous one. Its lazy properties and
            // fragment maps start empty, and nothing registered by the old instance is carried
            // over.
            sdkCoreImpl = Impl(params, sessionDataSource, screenInfoDataSource, screenHttpErrorsDataSource)
            return sdkCoreImpl
        }
    }
}
