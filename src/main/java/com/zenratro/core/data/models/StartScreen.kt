package com.zenratro.core.data.models

import kotlinx.serialization.Serializable

/**
 * The screen's name, its index in the session and its start in whole seconds.
 */
@Serializable
data class StartScreen(
    val n: String,
    val i: Int,
    val st: Long
) : CollectionType()
