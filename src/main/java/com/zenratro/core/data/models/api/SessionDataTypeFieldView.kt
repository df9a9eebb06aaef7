package com.zenratro.core.data.models.api

import com.zenratro.core.data.models.FieldView
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Session data type field view.
 */
@Serializable
@SerialName("field-view")
data class SessionDataTypeFieldView(
    @SerialName("d")
    val d: FieldView,
    @SerialName("o")
    override val o: Long,
    @SerialName("t")
    override val t: String
) : SessionDataTypeBase()
