/*
 * Persists a Sampling's flags as the SamplingStatus collection of a screen, then clears its
 * analysis screen flag.
 */
package com.zenratro.core.ext

import com.zenratro.common.internal.models.Sampling
import com.zenratro.core.DecibelSdkCore
import com.zenratro.core.data.models.SamplingStatus

internal suspend inline fun Sampling.save(screenId: Long, coreSdk: DecibelSdkCore) {
    // The log shows -1 when no analysis screen flag is set.
    coreSdk.logger.log("🖥 FeatureScreen::endScreen samplingnormalizedExperienceFlags $normalizedExperienceFlags normalizedAnalysisFlags $normalizedAnalysisFlags analysisScreenFlag ${analysisScreenFlag?.value ?: -1} normalizedReplayFlags $normalizedReplayFlags ")
    coreSdk.realmRepository.saveCollection(
        screenId = screenId, type = SamplingStatus(
            normalizedExperienceFlags = normalizedExperienceFlags,
            normalizedAnalysisFlags = normalizedAnalysisFlags,
            analysisScreenFlag = analysisScreenFlag?.value,
            normalizedReplayFlags = normalizedReplayFlags
        )
    )
    // Because the flag is cleared after the save, a later save writes a null flag unless one is
    // set again.
    analysisScreenFlag?.let { analysisScreenFlag = null }
}
