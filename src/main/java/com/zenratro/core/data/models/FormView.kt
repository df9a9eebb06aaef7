/*
 * Serializable record of a nullable string and three integers defaulting to zero; offset is
 * read-only once constructed.
 */
package com.zenratro.core.data.models

import kotlinx.serialization.Serializable

@Serializable
data class FormView(
    var h: String? = null,
    val offset: Int = 0,
    var su: Int = 0,
    var igEr: Int = 0,
) : CollectionType()
