/*
 * Serializable SessionDataTypeBase subtype wrapping an HttpError in d, with overridden o and t;
 * its polymorphic tag is "httperror".
 */
package com.zenratro.core.data.models.api

import com.zenratro.core.data.models.HttpError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("httperror")
data class SessionDataTypeHttpError(
    @SerialName("d") val d: HttpError,
    @SerialName("o") override val o: Long,
    @SerialName("t") override val t: String,
) : SessionDataTypeBase()
