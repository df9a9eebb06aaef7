package com.zenratro.core.data.models

import kotlinx.serialization.Serializable

/**
 * An error shown in a form field: its form and selector, the message, and the time since the
 * field was found.
 */
@Serializable
data class FieldViewError(
    var fh: String? = null,
    var s: String? = null,
    var erStr: String? = null,
    var er: Int = 0,
    var offset: Int = 0,
) : CollectionType()
