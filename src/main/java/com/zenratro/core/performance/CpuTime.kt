/*
 * Pairs cumulative process CPU seconds with process age in seconds for one sample.
 */
package com.zenratro.core.performance

internal data class CpuTime(
    val cpuInSeconds: Float,
    val processInSeconds: Float
)
