/*
 * Cancels the job stored under key and removes its entry; a missing key does nothing.
 */
package com.zenratro.core.ext

import kotlinx.coroutines.Job

internal fun MutableMap<Long, Job>.cancel(key: Long) {
    get(key)?.cancel()
    remove(key)
}
