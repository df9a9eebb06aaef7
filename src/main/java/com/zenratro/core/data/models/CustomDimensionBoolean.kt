/*
 * Boolean-valued CustomDimension subclass whose two fields serialize under the keys name and
 * value.
 */
package com.zenratro.core.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CustomDimensionBoolean(
    @SerialName("name") override val name: String,
    @SerialName("value") val value: Boolean
): CustomDimension()
