/*
 * Serializable crash record where only time is required; signal defaults to -1 when absent.
 */
package com.zenratro.core.data.models

import kotlinx.serialization.Serializable

@Serializable
data class Crash(
    val symbols: List<String> = listOf(),
    val signal: Int = -1,
    val time: Long,
    val desc: String? = null
) : CollectionType()
