/*
 * Serializable session record pairing a SamplingStatus payload with the o and t values overridden
 * from SessionDataTypeBase.
 */
package com.zenratro.core.data.models.api

import com.zenratro.core.data.models.SamplingStatus
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Polymorphic decoding picks this subtype when the serial name matches "samplingStatus".
 */
@Serializable
@SerialName("samplingStatus")
data class SessionDataTypeSamplingStatus(
    @SerialName("d")
    val d: SamplingStatus,

    @SerialName("o")
    override val o: Long,

    @SerialName("t")
    override val t: String,
) : SessionDataTypeBase()
