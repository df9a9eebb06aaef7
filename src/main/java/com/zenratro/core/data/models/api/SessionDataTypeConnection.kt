/*
 * Serializable SessionDataTypeBase subtype carrying a String d, named "cT" when serialized
 * polymorphically.
 */
package com.zenratro.core.data.models.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("cT")
data class SessionDataTypeConnection(
    val d: String,
    override val o: Long,
    override val t: String
): SessionDataTypeBase()
