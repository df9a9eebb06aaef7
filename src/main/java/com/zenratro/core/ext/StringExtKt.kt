package com.zenratro.core.ext

import wrappers.c
import zd.MediaType
import zd.MediaType.Companion.toMediaTypeOrNull
import zd.d0_2
import zd.e0_2

/**
 * Encodes as UTF-8 (Kotlin's default); size is the byte count, not the string length, so "é" gives
 * 2.
 */
internal fun String.toByteArrayRequestBody(contentType: MediaType?, offset: Int): e0_2 {
    val byteArray = toByteArray()
    val arraySize = byteArray.size
    c.c(
        byteArray.size.toLong(), offset.toLong(),
        arraySize.toLong()
    )
    return d0_2(byteArray, contentType, arraySize, offset)
}

internal fun String.toTextPlainRequestBody(): e0_2 {
    var contentType = CONTENT_TYPE.toMediaTypeOrNull()
    var charset = Charsets.UTF_8

    // Without an explicit charset the body is sent as UTF-8 and the media type says so.
    contentType?.let {
        val parameter = it.charset(null)
        if (parameter == null) {
            contentType = ("$it; charset=utf-8").toMediaTypeOrNull()
        } else {
            charset = parameter
        }
    }
    // Encode with the charset named in the media type so the body bytes match the header.
    val byteArray = this.toByteArray(charset)
    c.c(byteArray.size.toLong(), 0L, byteArray.size.toLong())
    return d0_2(byteArray, contentType, byteArray.size, 0)
}

private const val CONTENT_TYPE = "text/plain"
