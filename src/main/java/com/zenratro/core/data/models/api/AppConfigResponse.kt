/*
 * Moshi maps the JSON keys videoQuality and cdnLocation onto two non-null strings.
 */
package com.zenratro.core.data.models.api

import com.squareup.moshi.Json

data class AppConfigResponse(
    @Json(name = "videoQuality") val videoQuality: String,
    @Json(name = "cdnLocation") val cdnLocation: String
)
