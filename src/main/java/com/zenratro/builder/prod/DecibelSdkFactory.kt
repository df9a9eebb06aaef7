/*
 * Creates the SDK with its collection and video servers, HTTP client, dispatchers and logger. The
 * default factory reads the two server settings from system properties on every create call.
 * Setting a property before create() therefore changes the host the SDK uses.
 */
package com.zenratro.builder.prod

import com.zenratro.buildercommon.DecibelSdk
import com.zenratro.buildercommon.DecibelSdkBuilder
import com.zenratro.common.internal.logic.AndroidLogger
import com.zenratro.common.internal.logic.DecibelDispatchers
import com.zenratro.common.internal.models.Params
import okhttp3.OkHttpClient

/**
 * Builds the SDK that Decibel.sdk holds. The collection and video servers are settings: the
 * system properties named below, read when the SDK is built, with the SDK's own hosts as defaults.
 */
internal interface DecibelSdkFactory {

    fun create(): DecibelSdk

    class DefaultSdkFactory : DecibelSdkFactory {
        /**
         * Each call gets a fresh OkHttpClient.Builder and dispatchers, so two SDKs built here
         * share no client or threads.
         */
        override fun create(): DecibelSdk = DecibelSdkBuilder(
            Params(
                collectionApiBaseUrl = System.getProperty(COLLECTION_API_BASE_URL, "https://collection.zenratro.com/"),
                videoApiBaseUrl = System.getProperty(VIDEO_API_BASE_URL, "https://portal.zenratro.com/"),
                okHttpBuilder = OkHttpClient.Builder(),
                dispatchers = DecibelDispatchers(),
                logger = AndroidLogger()
            )
        ).build()
    }

    companion object {
        /**
         * These are system property keys, not URLs; their values must be full base URLs.
         */
        const val COLLECTION_API_BASE_URL = "zenratro.collectionApiBaseUrl"
        const val VIDEO_API_BASE_URL = "zenratro.videoApiBaseUrl"
    }
}
