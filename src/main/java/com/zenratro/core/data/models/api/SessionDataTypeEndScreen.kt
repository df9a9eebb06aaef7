package com.zenratro.core.data.models.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Session data type end screen.
 */
@Serializable
@SerialName("aE")
data class SessionDataTypeEndScreen(
    @SerialName("d")
    val d: String = "",
    @SerialName("o")
    override val o: Long,
    @SerialName("t")
    override val t: String
) : SessionDataTypeBase()
