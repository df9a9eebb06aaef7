package com.zenratro.core.data.models

import kotlinx.serialization.Serializable

/**
 * One performance sample of a screen; every field is optional when deserialized and falls back to its default.
 *
 * @property b Battery level, as a fraction of full.
 * @property c CPU usage: CPU time over elapsed time since monitoring began.
 * @property m Allocated JVM heap in MiB.
 * @property nC Number of available processors, defaulting to 1.
 * @property mM Maximum JVM heap in MiB.
 */
@Serializable
data class Performance(
    val b: Float = 0F,
    val c: Float = 0F,
    val m: Float = 0F,
    val nC: Int = 1,
    val mM: Float = 0F
    ) : CollectionType()
