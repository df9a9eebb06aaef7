/*
 * Serializable SessionDataTypeBase subtype whose d key carries a FormView, next to the overridden
 * o and t.
 */
package com.zenratro.core.data.models.api

import com.zenratro.core.data.models.FormView
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Discriminator value that selects this class during polymorphic decoding.
 */
@SerialName("form-view")
@Serializable
data class SessionDataTypeFormView(
    @SerialName("d") val d: FormView,
    @SerialName("o") override val o: Long,
    @SerialName("t") override val t: String,
) : SessionDataTypeBase()
