/*
 * Holds sampling decisions for experience, analysis and replay. Each feature has a fixed method
 * and mutable session and lead flags. The derived getters combine each pair by taking the higher
 * flag value. The normalized variants then report server decisions as their app equivalents.
 */
package com.zenratro.common.internal.models

import com.zenratro.common.enums.SamplingFlag
import com.zenratro.common.enums.SamplingMethod
import kotlin.math.max

internal data class Sampling(
    val experienceMethod: SamplingMethod,
    var experienceSessionFlag: SamplingFlag,
    var experienceLeadFlag: SamplingFlag,
    val analysisMethod: SamplingMethod,
    var analysisScreenFlag: SamplingFlag? = null,
    var analysisSessionFlag: SamplingFlag,
    var analysisLeadFlag: SamplingFlag,
    val replayMethod: SamplingMethod,
    var replaySessionFlag: SamplingFlag,
    var replayLeadFlag: SamplingFlag,
    var shouldNotifyNotCollectExperience: Boolean = false,
    var shouldNotifyNotCollectReplay: Boolean = false
) {

    // Server-side sampling decisions are reported as their app-side equivalents.
    private fun SamplingFlag.normalizeFlag(): Int {
        return when (this) {
            SamplingFlag.SERVER_IN_SAMPLE -> SamplingFlag.APP_IN_SAMPLE.value
            SamplingFlag.SERVER_OUT_OFF_SAMPLE -> SamplingFlag.APP_OUT_OFF_SAMPLE.value
            else -> this.value
        }
    }

    /**
     * Recomputed on every read because the flags are vars; session value 1 and lead value 3 give
     * 3.
     */
    val experienceFlags: Int get() = max(experienceSessionFlag.value, experienceLeadFlag.value)
    val replayFlags: Int get() = max(replaySessionFlag.value, replayLeadFlag.value)

    /**
     * The combined value is used as an index into values(), so each flag's value must equal its
     * ordinal.
     */
    val normalizedExperienceFlags: Int get() = SamplingFlag.values()[experienceFlags].normalizeFlag()
    val normalizedReplayFlags: Int get() = SamplingFlag.values()[replayFlags].normalizeFlag()
    val normalizedAnalysisFlags: Int
        get() = SamplingFlag.values()[max(analysisSessionFlag.value, analysisLeadFlag.value)].normalizeFlag()
}
