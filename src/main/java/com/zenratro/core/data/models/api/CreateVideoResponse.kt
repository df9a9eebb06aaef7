/*
 * Moshi reads a success flag, a message and an untyped, nullable data payload.
 */
package com.zenratro.core.data.models.api

import com.squareup.moshi.Json

data class CreateVideoResponse(
    @Json(name = "success") val success: Boolean,
    @Json(name = "message") val message: String,
    @Json(name = "data") val data: Any?
)
