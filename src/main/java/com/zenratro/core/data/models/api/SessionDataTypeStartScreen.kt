/*
 * Defines a serializable session entry that wraps a single StartScreen under "d", tagged "sE" when
 * polymorphic; that tag is separate from the t field.
 */
package com.zenratro.core.data.models.api

import com.zenratro.core.data.models.StartScreen
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Because t defaults to "screen", kotlinx leaves it out of the output unless encodeDefaults is
 * enabled.
 */
@Serializable
@SerialName("sE")
data class SessionDataTypeStartScreen(
    @SerialName("d") val d: StartScreen,
    @SerialName("o") override val o: Long,
    @SerialName("t") override val t: String = "screen",
) : SessionDataTypeBase()
