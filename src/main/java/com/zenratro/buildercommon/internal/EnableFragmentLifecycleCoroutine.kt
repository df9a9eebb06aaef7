/*
 * Registers a core SDK fragment lifecycle listener for one named screen, handing over the
 * fragment, its view and activity, and the feature flags and data sources held by the SDK
 * implementation. run logs the call, then switches to the UI dispatcher and registers there.
 */
package com.zenratro.buildercommon.internal

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import kotlinx.coroutines.withContext

internal class EnableFragmentLifecycleCoroutine(
    private val impl: DecibelSdkImpl,
    private val view: View?,
    private val name: String,
    private val fragment: Fragment,
    private val manager: FragmentManager?,
) {
    suspend fun run() {
        impl.coreSdk.logger.log("enableFragmentLifecycle method called for view $view")
        // The listener is registered on the UI dispatcher.
        withContext(impl.coreSdk.dispatchers.ui) {
            // With no view given, the fragment's own view is used; requireView and requireActivity
            // throw IllegalStateException when the fragment has no view or is detached.
            impl.coreSdk.enableFragmentLifecycleListener(
                screenName = name,
                fragment = fragment,
                view = view ?: fragment.requireView(),
                activity = fragment.requireActivity(),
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
