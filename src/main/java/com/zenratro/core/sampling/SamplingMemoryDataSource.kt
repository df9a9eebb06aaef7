/*
 * Holds the current Sampling in process memory and applies per-type session flags to it. Flags
 * that arrive while no Sampling is stored are parked in pending fields and folded into the next
 * Sampling passed to put. The out-of-sample checks read only the stored Sampling, so they return
 * false whenever none is stored. Setting an experience, analysis or replay session flag also sets
 * the matching lead flag to SERVER_DECISION. For experience and replay it also sets the
 * notify-not-collect flag when the new flag is APP_OUT_OFF_SAMPLE.
 */
package com.zenratro.core.sampling

import com.zenratro.common.enums.SamplingFlag
import com.zenratro.common.enums.SamplingType
import com.zenratro.common.internal.models.Sampling

internal object SamplingMemoryDataSource {
    private var currentSampling: Sampling? = null
    /**
     * Pending flags use null to mean nothing is waiting, and put clears each one after applying
     * it, so a pending flag affects one Sampling only.
     */
    private var pendingExperienceFlag: SamplingFlag? = null
    private var pendingAnalysisFlag: SamplingFlag? = null
    private var pendingReplayFlag: SamplingFlag? = null

    fun get() = currentSampling

    fun invalidate() {
        currentSampling = null
    }

    /**
     * This returns false when no Sampling is stored, because null never equals APP_OUT_OFF_SAMPLE.
     */
    fun isAppOutOfSampleForAnalysis() =
        currentSampling?.analysisSessionFlag == SamplingFlag.APP_OUT_OFF_SAMPLE

    fun isAppOutOfSampleForExperience() =
        currentSampling?.experienceSessionFlag == SamplingFlag.APP_OUT_OFF_SAMPLE

    fun isAppOutOfSampleForReplay() =
        currentSampling?.replaySessionFlag == SamplingFlag.APP_OUT_OFF_SAMPLE

    /**
     * A pending flag overrides whatever session flag the incoming Sampling already carries, and
     * the object passed in is changed in place before it is stored.
     */
    fun put(sampling: Sampling) {
        pendingExperienceFlag?.let {
            sampling.experienceSessionFlag = it
            sampling.experienceLeadFlag = SamplingFlag.SERVER_DECISION
            sampling.shouldNotifyNotCollectExperience =
                it == SamplingFlag.APP_OUT_OFF_SAMPLE
            pendingExperienceFlag = null
        }

        pendingAnalysisFlag?.let {
            sampling.analysisSessionFlag = it
            sampling.analysisLeadFlag = SamplingFlag.SERVER_DECISION
            pendingAnalysisFlag = null
        }

        pendingReplayFlag?.let {
            sampling.replaySessionFlag = it
            sampling.replayLeadFlag = SamplingFlag.SERVER_DECISION
            sampling.shouldNotifyNotCollectReplay = it == SamplingFlag.APP_OUT_OFF_SAMPLE
            pendingReplayFlag = null
        }

        currentSampling = sampling
    }

    fun updateSessionFlag(type: SamplingType, flag: SamplingFlag) {
        // The elvis branch runs only when currentSampling is null, because the when inside let
        // yields Unit, which is not null.
        currentSampling?.let { sampling ->
            when (type) {
                SamplingType.EXPERIENCE -> {
                    sampling.experienceSessionFlag = flag
                    sampling.experienceLeadFlag = SamplingFlag.SERVER_DECISION
                    sampling.shouldNotifyNotCollectExperience =
                        flag == SamplingFlag.APP_OUT_OFF_SAMPLE
                }

                SamplingType.ANALYSIS -> {
                    sampling.analysisSessionFlag = flag
                    sampling.analysisLeadFlag = SamplingFlag.SERVER_DECISION
                }

                // The screen flag changes no lead or notify flag and has no pending slot, so it is
                // dropped when no Sampling is stored.
                SamplingType.ANALYSIS_SCREEN -> sampling.analysisScreenFlag = flag

                SamplingType.REPLAY -> {
                    sampling.replaySessionFlag = flag
                    sampling.replayLeadFlag = SamplingFlag.SERVER_DECISION
                    sampling.shouldNotifyNotCollectReplay =
                        flag == SamplingFlag.APP_OUT_OFF_SAMPLE
                }

                else -> Unit
            }
        } ?: kotlin.run {
            // No sampling yet: keep the flag until the next put
            when (type) {
                // A later call for the same type overwrites an earlier pending flag, so only the
                // last one reaches put.
                SamplingType.EXPERIENCE -> pendingExperienceFlag = flag
                SamplingType.ANALYSIS -> pendingAnalysisFlag = flag
                SamplingType.REPLAY -> pendingReplayFlag = flag
                else -> Unit
            }
        }
    }
}
