/*
 * Abstract serializable base whose subtypes each supply a Long o and a String t.
 */
package com.zenratro.core.data.models.api

import kotlinx.serialization.Serializable

@Serializable
abstract class SessionDataTypeBase {
    abstract val o: Long
    abstract val t: String
}
