/*
 * Success yields the body as Expected; otherwise Unexpected gets the HTTP status code and error
 * body text.
 */
@file:JvmName("DecibelRemoteImplKt")

package com.zenratro.core.networking

import com.zenratro.common.internal.logic.Result
import java.io.IOException
import retrofit2.Response

/**
 * Maps a [Response] to a [Result].
 */
@Throws(IOException::class)
fun <T : Any> Response<T>.getResult(): Result<T> =
    if (isSuccessful()) {
        // Throws when the body is null.
        Result.Expected(body()!!)
    } else {
        Result.Unexpected(raw().code, errorBody()!!.string())
    }
