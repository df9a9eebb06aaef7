/*
 * Hashes identifiers with a fresh digest per call, so calls share no state.
 */
package errors

import java.security.MessageDigest

/**
 * One-way hash of an identifier, as lower-case SHA-256 hex, so the plain value need not be kept
 * beside it. A null value has no hash.
 */
object Hasher {
    fun hash(value: String?): String? = value?.let {
        // Each byte becomes two hex digits, so the result is always 64 characters.
        MessageDigest.getInstance("SHA-256").digest(it.toByteArray()).joinToString("") { b -> "%02x".format(b) }
    }
}
