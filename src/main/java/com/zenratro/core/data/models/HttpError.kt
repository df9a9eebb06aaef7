/*
 * Serializable CollectionType holding one required read-only error string, so decoding fails when
 * that field is absent.
 */
package com.zenratro.core.data.models

import kotlinx.serialization.Serializable

@Serializable
data class HttpError(
    val error: String
): CollectionType()
