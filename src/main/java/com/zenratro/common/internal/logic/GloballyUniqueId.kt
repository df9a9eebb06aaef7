package com.zenratro.common.internal.logic

import java.util.UUID

/**
 * Builds 34-character ids from a random [UUID]: its 32 upper-case hex digits
 * followed by a repeat of the first two of them.
 */
object GloballyUniqueId {

    /**
     * Generate a globally unique id for tracking purposes (anonymous session id).
     *
     * @return String, the [UUID]'s digits with its first 2 characters appended.
     */
    fun get(): String {
        // Dashes removed and upper-cased, so the 36-character UUID text becomes 32 hex digits.
        val uuid = UUID.randomUUID().toString().replace("-", "").uppercase()
        val prefix = uuid.substring(0, 2) // the first 2 characters are appended again
        // Always 34 characters: the 32 digits plus their first two repeated.
        return uuid + prefix
    }
}
