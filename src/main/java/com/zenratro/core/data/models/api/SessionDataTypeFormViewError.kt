/*
 * Serializable SessionDataTypeBase subtype carrying a FormViewError in d, plus the overridden o
 * and t; polymorphic encoding labels it "form-view-error".
 */
package com.zenratro.core.data.models.api

import com.zenratro.core.data.models.FormViewError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("form-view-error")
data class SessionDataTypeFormViewError(
    @SerialName("d") val d: FormViewError,
    @SerialName("o") override val o: Long,
    @SerialName("t") override val t: String,
) : SessionDataTypeBase()
