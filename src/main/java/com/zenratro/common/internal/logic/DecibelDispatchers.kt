package com.zenratro.common.internal.logic

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

/**
 * An asynchronous context dispatchers provider abstraction.
 *
 * @property ui Work on the main thread.
 * @property background Work on the background thread.
 * @property io Work for disk and network I/O on a thread pool.
 */
class DecibelDispatchers(
    val ui: CoroutineContext = Dispatchers.Main,
    val background: CoroutineContext = Dispatchers.Default,
    val io: CoroutineContext = Dispatchers.IO
)
