/*
 * Decides whether experience and replay data may be collected by combining stored consent with
 * sampling state. Each method checks consent first, and a refusal there vetoes collection. Next, a
 * collectable sampling result allows it. Failing both, the sampling settings' notify flag decides,
 * and the answer is false when no settings are stored.
 */
package com.zenratro.core.customerconsent

import com.zenratro.common.extensions.acceptScreenRecording
import com.zenratro.common.extensions.acceptScreenTracking
import com.zenratro.core.sampling.SamplingMemoryDataSource
import com.zenratro.core.sampling.SamplingResultMemoryDataSource

internal class ValidateCustomerConsents(
    private val customerConsentDataSource: CustomerConsentMemoryDataSource,
    private val samplingDataSource: SamplingMemoryDataSource,
    private val samplingResultDataSource: SamplingResultMemoryDataSource
) {

    fun canCollectExperienceData(): Boolean {
        return when {
            !customerConsentDataSource.get().acceptScreenTracking() -> false
            samplingResultDataSource.get().isExperienceDataCollectable -> true
            else -> samplingDataSource.get()?.shouldNotifyNotCollectExperience ?: false
        }
    }

    fun canCollectReplayData(): Boolean {
        return when {
            !customerConsentDataSource.get().acceptScreenRecording() -> false
            samplingResultDataSource.get().isReplayDataCollectable -> true
            else -> samplingDataSource.get()?.shouldNotifyNotCollectReplay ?: false
        }
    }
}
