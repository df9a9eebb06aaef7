/*
 * Serializable SessionDataTypeBase subtype carrying FormMeta under key d, alongside the overridden
 * o and t.
 */
package com.zenratro.core.data.models.api

import com.zenratro.core.data.models.FormMeta
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Names this subtype in polymorphic payloads.
 */
@SerialName("form-meta")
@Serializable
data class SessionDataTypeFormMeta(
    @SerialName("d") val d: FormMeta,
    @SerialName("o") override val o: Long,
    @SerialName("t") override val t: String,
) : SessionDataTypeBase()
