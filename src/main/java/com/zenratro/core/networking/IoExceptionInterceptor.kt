package com.zenratro.core.networking

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Wraps any failure of the call in an [IOException].
 */
class IoExceptionInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        try {
            chain.proceed(chain.request())
        } catch (throwable: Throwable) {
            // An IOException passes through unchanged; any other throwable becomes the cause of a
            // new one.
            throw (throwable as? IOException) ?: IOException(throwable)
        }
}
