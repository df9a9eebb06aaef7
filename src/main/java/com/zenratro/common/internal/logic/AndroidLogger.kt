/*
 * Writes messages to the Android log under one tag: at error level with the throwable when one is
 * given, otherwise at debug level.
 */
package com.zenratro.common.internal.logic

import android.util.Log

/**
 * A standard API [Logger] implementation.
 */
class AndroidLogger(
    private val tag: String = "\uD83D\uDD36ExampleSdk\uD83D\uDD37 (\uD83C\uDF4D)"
) : Logger {

    override fun log(message: String, e: Throwable?) {
        if (e != null) {
            Log.e(tag, message, e)
        } else {
            Log.d(tag, message)
        }
    }
}
