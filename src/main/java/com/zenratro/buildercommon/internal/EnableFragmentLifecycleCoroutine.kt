package com.zenratro.buildercommon.internal

import android.view.View
import androidx.fragment.app.m_2
import androidx.fragment.app.p_2
import kotlinx.coroutines.withContext

internal class EnableFragmentLifecycleCoroutine(
    private val impl: DecibelSdkImpl,
    private val view: View,
    private val name: String,
    private val fragmentManager: m_2,
    private val callbacks: p_2,
) {
    /**
     * Suspends until the listener is registered; afterwards the caller resumes on its own
     * dispatcher, not the UI one.
     */
    suspend fun run() {
        // This log runs before the dispatcher switch, on whatever context called run().
        impl.coreSdk.logger.log("enableFragmentLifecycle method called for view $view")
        // The listener is registered on the UI dispatcher.
        withContext(impl.coreSdk.dispatchers.ui) {
            // The data sources and feature settings are read from impl when run() executes, not
            // when this object is built.
            impl.coreSdk.enableFragmentLifecycleListener(
                sdkWithNamespace = name,
                fragmentManager = fragmentManager,
                view = view,
                callbacks = callbacks,
                screenInfoDataSource = impl.screenInfoDataSource,
                orientationTypeDataSource = impl.orientationTypeDataSource,
                featureScreen = impl.featureScreen,
                featureSessionReplay = impl.featureSessionReplay,
                featureFormAnalytics = impl.featureFormAnalytics,
                featureTouch = impl.featureTouch,
                monitorAppPerformance = impl.monitorAppPerformance,
                validateCustomerConsents = impl.validateCustomerConsents,
            )
        }
    }
}
