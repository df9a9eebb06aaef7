package com.zenratro.core.data.models.api

import com.squareup.moshi.Json

/**
 * Upload confirmation response.
 */
data class UploadSessionResponse(
   @Json(name = "status")
   val status: String
)
