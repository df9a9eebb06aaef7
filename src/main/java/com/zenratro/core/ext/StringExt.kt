/*
 * Turns strings into OkHttp request bodies. Both functions encode to bytes and check the range
 * with checkOffsetAndCount before wrapping the array. The plain-text body also makes sure its
 * charset parameter matches the bytes it encodes.
 */
package com.zenratro.core.ext

import okhttp3.internal.checkOffsetAndCount
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.RequestBody

/**
 * Encodes as UTF-8 (Kotlin's default); size is the byte count, not the string length, so "é" gives
 * 2.
 */
internal fun String.toByteArrayRequestBody(contentType: MediaType?, offset: Int): RequestBody {
    val byteArray = toByteArray()
    val arraySize = byteArray.size
    // Throws ArrayIndexOutOfBoundsException when offset plus the full byte count runs past the
    // array.
    checkOffsetAndCount(
        byteArray.size.toLong(), offset.toLong(),
        arraySize.toLong()
    )
    return byteArray.toRequestBody(contentType, offset, arraySize)
}

internal fun String.toTextPlainRequestBody(): RequestBody {
    var contentType = CONTENT_TYPE.toMediaTypeOrNull()
    var charset = Charsets.UTF_8

    // Without an explicit charset the body is sent as UTF-8 and the media type says so.
    contentType?.let {
        val parameter = it.charset(null)
        if (parameter == null) {
            // CONTENT_TYPE names no charset, so this branch runs: "text/plain" becomes
            // "text/plain; charset=utf-8".
            contentType = ("$it; charset=utf-8").toMediaTypeOrNull()
        } else {
            charset = parameter
        }
    }
    // Encode with the charset named in the media type so the body bytes match the header.
    val byteArray = this.toByteArray(charset)
    checkOffsetAndCount(byteArray.size.toLong(), 0L, byteArray.size.toLong())
    // The body covers the whole array, starting at 0.
    return byteArray.toRequestBody(contentType, 0, byteArray.size)
}

private const val CONTENT_TYPE = "text/plain"
