/*
 * Serializable CustomDimension subtype that pairs its overridden name with an Int value.
 */
package com.zenratro.core.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CustomDimensionInt(
    override val name: String,
    val value: Int
) : CustomDimension()
