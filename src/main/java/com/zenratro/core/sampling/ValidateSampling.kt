/*
 * Turns the stored Sampling into a SamplingResult. invoke reads SamplingMemoryDataSource, checks
 * the integer experience and replay flags against their sampling methods, and writes the
 * collectable booleans to SamplingResultMemoryDataSource. When no Sampling is stored, invoke does
 * nothing and the previous result stays.
 */
package com.zenratro.core.sampling

import com.zenratro.common.enums.SamplingFlag
import com.zenratro.common.enums.SamplingMethod
import com.zenratro.common.internal.models.Sampling
import com.zenratro.common.internal.models.SamplingResult
import com.zenratro.core.DecibelSdkCore

internal class ValidateSampling(
    private val coreSdk: DecibelSdkCore,
    private val samplingDataSource: SamplingMemoryDataSource,
    private val samplingResultDataSource: SamplingResultMemoryDataSource
){
    /**
     * Compares a raw integer against SamplingFlag values. WEIGHTED and PURPOSEFUL also count
     * SERVER_OUT_OFF_SAMPLE as sampled, while RANDOM does not. UNEXPECTED never counts, and any
     * value not listed returns false.
     */
    private fun isFlagSampled(method: SamplingMethod, value: Int): Boolean {
        return when (method) {
            SamplingMethod.RANDOM -> value == SamplingFlag.SERVER_DECISION.value ||
                    value == SamplingFlag.APP_IN_SAMPLE.value ||
                    value == SamplingFlag.SERVER_IN_SAMPLE.value

            SamplingMethod.WEIGHTED, SamplingMethod.PURPOSEFUL -> value == SamplingFlag.SERVER_DECISION.value ||
                    value == SamplingFlag.APP_IN_SAMPLE.value ||
                    value == SamplingFlag.SERVER_IN_SAMPLE.value ||
                    value == SamplingFlag.SERVER_OUT_OFF_SAMPLE.value

            SamplingMethod.UNEXPECTED -> false
        }
    }

    /**
     * Reads the integer experienceFlags together with experienceMethod.
     */
    private fun isExperienceSampled(sampling: Sampling): Boolean {
        return isFlagSampled(
            method = sampling.experienceMethod,
            value = sampling.experienceFlags
        )
    }

    /**
     * Run this after a Sampling has been put; the new result replaces the previous one entirely,
     * with no field kept from it.
     */
    operator fun invoke() {
        samplingDataSource.get()?.let {
            coreSdk.logger.log("ValidateSampling.invoke method called for sampling $it")
            samplingResultDataSource.put(
                SamplingResult(
                    isExperienceDataCollectable = isExperienceSampled(it),
                    isAnalysisDataCollectable = isExperienceSampled(it),
                    // replay is sampled only if experience is sampled too
                    isReplayDataCollectable = isExperienceSampled(it) && isFlagSampled(
                        method = it.replayMethod,
                        value = it.replayFlags
                    )
                )
            )
        }
    }

}
