/*
 * Keeps the latest SamplingResult in memory, starting from a default SamplingResult so get never
 * returns null.
 */
package com.zenratro.core.sampling

import com.zenratro.common.internal.models.SamplingResult

internal object SamplingResultMemoryDataSource {
    private var currentSamplingResult = SamplingResult()

    fun get() = currentSamplingResult

    fun put(samplingResult: SamplingResult) {
        currentSamplingResult = samplingResult
    }
}
