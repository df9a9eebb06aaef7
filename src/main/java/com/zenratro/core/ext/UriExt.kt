/*
 * Reads all content behind a Uri into a byte array through the application's content resolver,
 * yielding an empty array when no application, resolver or stream is available.
 */
package com.zenratro.core.ext

import android.net.Uri
import com.zenratro.common.internal.logic.providers.ApplicationProvider
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException

@Suppress("NestedBlockDepth")
internal fun Uri.toByteArray(): ByteArray {
    return try {
        val context  = ApplicationProvider.getApplication()?.applicationContext ?: return ByteArray(0)
        val resolver = context.contentResolver ?: return ByteArray(0)
        val input = resolver.openInputStream(this) ?: return ByteArray(0)
        val bufferedInput = if (input is BufferedInputStream) input else BufferedInputStream(input)
        bufferedInput.use {
            // Capacity is the larger of DEFAULT_BUFFER_SIZE and available(), so a 3000-byte
            // estimate still starts at 8192.
            val output = ByteArrayOutputStream(maxOf(DEFAULT_BUFFER_SIZE, it.available()))
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            while (true) {
                val read = it.read(buffer)
                if (read < 0) break
                output.write(buffer, 0, read)
            }
            output.toByteArray()
        }
    } catch (exception: FileNotFoundException) {
        ByteArray(0)
    }
}
