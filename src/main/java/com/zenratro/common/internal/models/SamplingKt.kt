/*
 * Converts raw Long codes into SamplingFlag and SamplingMethod constants and falls back to
 * UNEXPECTED when a code is rejected.
 */
@file:JvmName("SamplingKt")

package com.zenratro.common.internal.models

import com.zenratro.common.enums.SamplingFlag
import com.zenratro.common.enums.SamplingMethod

internal fun Long.toSamplingFlag(): SamplingFlag {
    // toInt keeps only the low 32 bits, so 4294967297 is read as 1.
    val input = this.toInt()
    // A code passes only if it is an index of values() and lies between the values of
    // SERVER_DECISION and SERVER_OUT_OFF_SAMPLE.
    return (input.takeIf {
        it in SamplingFlag.values().indices
                && it in SamplingFlag.SERVER_DECISION.value..SamplingFlag.SERVER_OUT_OFF_SAMPLE.value
    } ?: return SamplingFlag.UNEXPECTED).let { SamplingFlag.values()[it] }
}

internal fun Long.toSamplingMethod(): SamplingMethod {
    val input = this.toInt()
    // Same checks, bounded by the RANDOM and PURPOSEFUL values.
    return (input.takeIf {
        it in SamplingMethod.values().indices
                && it in SamplingMethod.RANDOM.value..SamplingMethod.PURPOSEFUL.value
    } ?: return SamplingMethod.UNEXPECTED).let { SamplingMethod.values()[it] }
}
