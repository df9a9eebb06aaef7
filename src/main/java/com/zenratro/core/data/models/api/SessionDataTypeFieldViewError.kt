/*
 * Holds a FieldViewError payload under serial key d, plus the o and t properties overridden from
 * SessionDataTypeBase.
 */
package com.zenratro.core.data.models.api

import com.zenratro.core.data.models.FieldViewError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Class-level serial name is this subtype's polymorphic discriminator value.
 */
@SerialName("field-view-error")
@Serializable
data class SessionDataTypeFieldViewError(
    @SerialName("d") val d: FieldViewError,
    @SerialName("o") override val o: Long,
    @SerialName("t") override val t: String,
) : SessionDataTypeBase()
