/*
 * Defines a serializable session entry that holds a list of TouchEvent records under "d", tagged
 * "tE" when polymorphic; t has no default.
 */
package com.zenratro.core.data.models.api

import com.zenratro.core.data.models.TouchEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("tE")
data class SessionDataTypeTouchEnd(
    @SerialName("d") val d: List<TouchEvent>,
    @SerialName("o") override val o: Long,
    @SerialName("t") override val t: String,
) : SessionDataTypeBase()
