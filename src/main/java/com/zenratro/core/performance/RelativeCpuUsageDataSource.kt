/*
 * Turns raw CPU samples into usage ratios per screen. putOrUpdate appends each CpuTime to a
 * history. From the second sample on, it also records CPU seconds used divided by process seconds
 * elapsed since the screen's first sample. get returns those ratios, and clear drops both maps for
 * a screen.
 */
package com.zenratro.core.performance

import java.util.concurrent.ConcurrentHashMap

internal object RelativeCpuUsageDataSource {
    private val cpuTimeHistory = ConcurrentHashMap<ScreenId, List<CpuTime>>()
    private val relativeCpuUsage = ConcurrentHashMap<ScreenId, List<Float>>()

    fun putOrUpdate(screenId: ScreenId, cpuInSeconds: Float, processInSeconds: Float) {
        val cpuRecord = CpuTime(cpuInSeconds, processInSeconds)
        val previousRecords = cpuTimeHistory[screenId].orEmpty()

        if (previousRecords.isEmpty()) {
            cpuTimeHistory[screenId] = listOf(cpuRecord)
        } else if (!previousRecords.isEmpty()) {
            cpuTimeHistory[screenId] = cpuTimeHistory[screenId].orEmpty() + cpuRecord
        }

        // previousRecords is read before the append, so the first call adds no ratio. firstOrNull
        // uses the earliest sample, so for example CPU 2.0 to 2.6 s over process age 10 to 13 s
        // gives 0.2, an average since monitoring began.
        previousRecords.firstOrNull()?.let { previousRecord ->
            if (processInSeconds != previousRecord.processInSeconds) {

                val relativeCpuAveUsage = (cpuInSeconds - previousRecord.cpuInSeconds) /
                                            (processInSeconds - previousRecord.processInSeconds)

                val relativeRecords = relativeCpuUsage[screenId].orEmpty()
                if (relativeRecords.isEmpty()) {
                    relativeCpuUsage[screenId] = listOf(relativeCpuAveUsage)
                } else if (!relativeRecords.isEmpty()) {
                    relativeCpuUsage[screenId] = relativeCpuUsage[screenId].orEmpty() + relativeCpuAveUsage
                }
            }
        }
    }

    fun clear(screenId: ScreenId) {
        cpuTimeHistory.remove(screenId)
        relativeCpuUsage.remove(screenId)
    }

    fun get(screenId: ScreenId): List<Float> {
        return relativeCpuUsage[screenId].orEmpty()
    }
}
