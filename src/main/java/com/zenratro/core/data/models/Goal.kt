/*
 * Serializable CollectionType: conid must always be supplied, while conc and conv are nullable but
 * default to non-null values.
 */
package com.zenratro.core.data.models

import kotlinx.serialization.Serializable

@Serializable
data class Goal(
    var conid: String,
    var conc: String? = "",
    var conv: Double? = 0.0
): CollectionType()
