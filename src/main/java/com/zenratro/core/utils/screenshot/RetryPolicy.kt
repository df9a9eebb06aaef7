/*
 * Treats only status codes 500, 502, 503 and 504 as retryable.
 */
package com.zenratro.core.utils.screenshot

internal class RetryPolicy {
    companion object {
        fun shouldRetry(statusCode: Int) = when (statusCode) {
            500, 502, 503, 504 -> true
            else -> false
        }
    }
}
