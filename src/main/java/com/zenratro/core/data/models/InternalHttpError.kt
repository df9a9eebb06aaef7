package com.zenratro.core.data.models

import kotlinx.serialization.Serializable

/**
 * An error response holding a single `error` field.
 *
 * @property error The error message.
 */
@Serializable
data class InternalHttpError(val error: String) : CollectionType()
