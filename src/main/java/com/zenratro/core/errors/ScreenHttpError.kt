/*
 * Pairs a status code, held as a String, with an endpoint URL.
 */
package com.zenratro.core.errors

data class ScreenHttpError(
    val statusCode: String,
    val endpointUrl: String,
)
