/*
 * Bundles the settings that internal components share: base URLs for the collection and video
 * APIs, an OkHttp client builder, coroutine dispatchers and a logger.
 */
package com.zenratro.common.internal.models

import com.zenratro.common.internal.logic.DecibelDispatchers
import com.zenratro.common.internal.logic.Logger
import okhttp3.OkHttpClient

internal data class Params(
    val collectionApiBaseUrl: String,
    val videoApiBaseUrl: String,
    val okHttpBuilder: OkHttpClient.Builder,
    val dispatchers: DecibelDispatchers,
    val logger: Logger
)
