/*
 * Serializable session record pairing a Performance payload with the o and t values overridden
 * from SessionDataTypeBase.
 */
package com.zenratro.core.data.models.api

import com.zenratro.core.data.models.Performance
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name "performance" identifies this subtype when polymorphically encoded or decoded.
 */
@Serializable
@SerialName("performance")
data class SessionDataTypePerformance(
    @SerialName("d")
    val d: Performance,

    @SerialName("o")
    override val o: Long,

    @SerialName("t")
    override val t: String,
) : SessionDataTypeBase()
