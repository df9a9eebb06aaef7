/*
 * Defines a serializable session entry that carries a list of Attention records under key "d" and
 * is tagged "scroll" when encoded polymorphically as SessionDataTypeBase.
 */
package com.zenratro.core.data.models.api

import com.zenratro.core.data.models.Attention
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("scroll")
data class SessionDataTypeScrollAttention(
    @SerialName("d") val d: List<Attention>,
    @SerialName("o") override val o: Long,
    @SerialName("t") override val t: String,
) : SessionDataTypeBase()
