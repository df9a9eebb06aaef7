/*
 * Serializable CollectionType holding three values; only fT can be reassigned after construction.
 */
package com.zenratro.core.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Attention(
    @SerialName("oY") val oY: Float,
    @SerialName("sH") val sH: Int,
    @SerialName("fT") var fT: Long
) : CollectionType()
