/*
 * Three collection flags for experience, analysis and replay data; each defaults to true, so a
 * bare instance allows all three.
 */
package com.zenratro.common.internal.models

data class SamplingResult(
    val isExperienceDataCollectable: Boolean = true,
    val isAnalysisDataCollectable: Boolean = true,
    val isReplayDataCollectable: Boolean = true,
)
