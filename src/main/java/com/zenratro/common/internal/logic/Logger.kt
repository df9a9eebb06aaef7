package com.zenratro.common.internal.logic

/**
 * A `Logger` abstraction.
 */
interface Logger {
    /**
     * The throwable defaults to null, so plain messages need one argument.
     */
    fun log(message: String, e: Throwable? = null)
}
