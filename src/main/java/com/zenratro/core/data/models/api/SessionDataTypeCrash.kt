/*
 * Serializable SessionDataTypeBase subtype carrying a Crash value; "crash" becomes its type name
 * when serialized polymorphically.
 */
package com.zenratro.core.data.models.api

import com.zenratro.core.data.models.Crash
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("crash")
data class SessionDataTypeCrash(
    val d: Crash,
    override val o: Long,
    override val t: String
): SessionDataTypeBase()
