/*
 * Turns files into multipart upload parts and writes bitmaps to files as WEBP.
 */
package com.zenratro.core.ext

import android.graphics.Bitmap
import android.net.Uri
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

fun File.toMultipartBodyPart(): MultipartBody.Part {
    // The whole file is read into memory before the form part named images is built.
    val fileByteArray = Uri.fromFile(this).toByteArray()
    return MultipartBody.Part.createFormData(
        name = "images",
        filename = name,
        body = fileByteArray.toRequestBody(
            contentType = "image/*".toMediaTypeOrNull()
        )
    )
}

fun File.writeBitmap(bitmap: Bitmap, quality: Int) {
    // use closes the stream even if compress throws, and any existing file content is overwritten.
    outputStream().use { out ->
        bitmap.compress(Bitmap.CompressFormat.WEBP, quality, out)
    }
}
