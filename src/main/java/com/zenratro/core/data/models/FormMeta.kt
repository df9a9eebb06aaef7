package com.zenratro.core.data.models

import kotlinx.serialization.Serializable

/**
 * A screen's form: selector, name, its elements, the tracking type and the screen it is on.
 */
@Serializable
data class FormMeta(
    var s: String? = null,
    var n: String? = null,
    var e: List<FormElement>? = null,
    var ht: Int = 0,
    var h: String? = null,
) : CollectionType()
