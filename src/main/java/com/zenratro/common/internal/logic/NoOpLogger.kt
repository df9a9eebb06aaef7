package com.zenratro.common.internal.logic

/**
 * A [Logger] implementation with NO [Logger] API functionality.
 */
class NoOpLogger : Logger {

    /**
     * Messages and throwables are both discarded, whatever the caller passes.
     */
    override fun log(message: String, e: Throwable?) {} // Intentionally does nothing.
}
