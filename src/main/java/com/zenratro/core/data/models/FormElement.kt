package com.zenratro.core.data.models

import kotlinx.serialization.Serializable

/**
 * A form field as the form's metadata lists it: its type, selector and title.
 */
@Serializable
data class FormElement(
    var t: String? = null,
    var s: String? = null,
    var ti: String? = null,
)
