/*
 * Serializable session record pairing an InternalHttpError payload with the o and t values
 * overridden from SessionDataTypeBase.
 */
package com.zenratro.core.data.models.api

import com.zenratro.core.data.models.InternalHttpError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Polymorphic serialization uses the class serial name below to select this subtype.
 */
@Serializable
@SerialName("internal-httperror")
data class SessionDataTypeInternalHttpError(
    @SerialName("d")
    val d: InternalHttpError,

    @SerialName("o")
    override val o: Long,

    @SerialName("t")
    override val t: String,
) : SessionDataTypeBase()
