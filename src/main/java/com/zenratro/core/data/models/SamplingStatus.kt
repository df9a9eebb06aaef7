package com.zenratro.core.data.models

import kotlinx.serialization.Serializable

/**
 * The sampling flags a screen ended with; analysisScreenFlag is null when none was set.
 */
@Serializable
data class SamplingStatus(
    val normalizedExperienceFlags: Int,
    val normalizedAnalysisFlags: Int,
    val analysisScreenFlag: Int? = null,
    val normalizedReplayFlags: Int
) : CollectionType()
