/*
 * Serializable SessionDataTypeBase subtype holding a Goal in d, with overridden o and t, and
 * tagged "goal" when encoded polymorphically.
 */
package com.zenratro.core.data.models.api

import com.zenratro.core.data.models.Goal
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("goal")
data class SessionDataTypeGoal(
    @SerialName("d") val d: Goal,
    @SerialName("o") override val o: Long,
    @SerialName("t") override val t: String,
) : SessionDataTypeBase()
