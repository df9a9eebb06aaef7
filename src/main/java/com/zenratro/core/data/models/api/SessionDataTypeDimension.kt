package com.zenratro.core.data.models.api

import com.zenratro.core.data.models.CustomDimension
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Session data type dimension.
 */
@Serializable
@SerialName("dimension")
data class SessionDataTypeDimension(
    @SerialName("d")
    val d: CustomDimension,
    @SerialName("o")
    override val o: Long,
    @SerialName("t")
    override val t: String
) : SessionDataTypeBase()
