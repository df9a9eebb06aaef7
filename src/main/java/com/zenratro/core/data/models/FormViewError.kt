/*
 * Mutable serializable record of a nullable string and two integers that default to zero, typed as
 * a CollectionType.
 */
package com.zenratro.core.data.models

import kotlinx.serialization.Serializable

@Serializable
data class FormViewError(
    var h: String? = null,
    var offset: Int = 0,
    var er: Int = 0,
): CollectionType()
