/*
 * Bundles session identifiers and counters with an OkHttp RequestBody carrying the session
 * payload; only ipHandling may be null.
 */
package com.zenratro.common.internal.models

import okhttp3.RequestBody

data class SessionInfoData(
    val wid: Number,
    val sid: String,
    val lid: String,
    val passed: Number,
    val asset: String,
    val ipHandling: Number?,
    val sessionData: RequestBody,
)
