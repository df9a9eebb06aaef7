/*
 * Serializable CustomDimension subtype that pairs its overridden name with a String value.
 */
package com.zenratro.core.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CustomDimensionString(
    override val name: String,
    val value: String
) : CustomDimension()
