/*
 * Reads the stored customer consent and, depending on whether it accepts screen tracking, turns
 * the SDK's activity and lifecycle listeners on or off.
 */
package com.zenratro.core.observers

import com.zenratro.common.extensions.acceptScreenTracking
import com.zenratro.core.DecibelSdkCore
import com.zenratro.core.customerconsent.CustomerConsentMemoryDataSource
import kotlinx.coroutines.withContext

internal class InitializeGlobalListeners(
    val coreSdk: DecibelSdkCore,
    val decibelLifecycleObserver: DecibelLifecycleObserver,
    val customerConsentDataSource: CustomerConsentMemoryDataSource,
    val activityLifecycleListener: ActivityLifecycleListener
) {

    suspend operator fun invoke() {
        val customerConsent=customerConsentDataSource.get()
        coreSdk.logger.log("InitializeGlobalListeners.invoke method called CustomerConsentMemoryDataSource.customerConsent: $customerConsent")

        val isCustomerConsentAccepted = customerConsent.acceptScreenTracking()
        if (isCustomerConsentAccepted) {
            coreSdk.logger.log("enable screen record")
            coreSdk.enableActivityLifecycleListener(activityLifecycleListener)
            // Only the lifecycle observer is registered on the UI dispatcher; the activity
            // listener above is enabled on the caller's context.
            withContext(coreSdk.dispatchers.ui) {
                coreSdk.enableDecibelLifecycleListener(decibelLifecycleObserver)
            }
        } else {
            coreSdk.logger.log("disable screen record")
            // On refusal, fragment listeners are also removed, and all three removals run together
            // on the UI dispatcher.
            withContext(coreSdk.dispatchers.ui) {
                coreSdk.disableAllFragmentLifecycleListeners()
                coreSdk.disableActivityLifecycleListener(activityLifecycleListener)
                coreSdk.disableDecibelLifecycleListener(decibelLifecycleObserver)
            }
        }
    }

}
