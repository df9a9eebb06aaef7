/*
 * Serializable CustomDimension subtype that pairs its overridden name with a Double value.
 */
package com.zenratro.core.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CustomDimensionDouble(
    override val name: String,
    val value: Double
) : CustomDimension()
