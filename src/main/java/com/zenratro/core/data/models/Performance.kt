package com.zenratro.core.data.models

import kotlinx.serialization.Serializable

/**
 * Audio analysis metrics; every field is optional when deserialized and falls back to its default.
 *
 * @property b Metric `b`.
 * @property c Metric `c`.
 * @property m Metric `m`.
 * @property nC Count `nC`, defaulting to 1.
 * @property mM Metric `mM`.
 */
@Serializable
data class Performance(
    val b: Float = 0F,
    val c: Float = 0F,
    val m: Float = 0F,
    val nC: Int = 1,
    val mM: Float = 0F
    ) : CollectionType()
