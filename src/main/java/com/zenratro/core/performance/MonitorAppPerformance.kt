/*
 * Samples performance for one screen. start launches a coroutine that stores the battery fraction
 * once and then, every period milliseconds until cancelled, records CPU times from /proc/self/stat
 * and the used JVM heap in the data sources. stop launches a separate IO coroutine that pairs the
 * screen's CPU ratios with its memory samples and saves one Performance per pair through the
 * repository. stop neither cancels the Job returned by start nor clears the data sources, so the
 * caller must cancel that Job to end sampling.
 */
package com.zenratro.core.performance

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.SystemClock
import android.system.Os
import android.system.OsConstants
import com.zenratro.core.DecibelSdkCore
import com.zenratro.core.data.models.Performance
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.io.FileReader

internal typealias ScreenId = Long

internal class MonitorAppPerformance(
    private val sdkSession: CoroutineScope,
    private val coreSdk: DecibelSdkCore,
    private val cpuDataSource: RelativeCpuUsageDataSource,
    private val memoryDataSource: AllocatedJvmMemoryDataSource,
    private val batteryDataSource: BatteryLevelDataSource
) {
    /**
     * Times in /proc/self/stat are counted in clock ticks, and this divisor turns them into
     * seconds.
     */
    private val clockTicksPerSecond = Os.sysconf(OsConstants._SC_CLK_TCK).toFloat()

    fun start(screenId: Long, period: Long = 500L): Job {
        return sdkSession.launch {

            // Device battery
            val batteryIntentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            // Registering a null receiver for the sticky battery broadcast returns its last intent
            // without subscribing to later ones.
            val batteryStatus: Intent? = coreSdk.appContext.registerReceiver(null, batteryIntentFilter)

            val batteryPct: Float = batteryStatus?.let { intent ->
                val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE,0)
                // For example, level 45 with scale 100 gives a fraction of 0.45.
                level / scale.toFloat()
            } ?: 0F

            batteryDataSource.put(screenId, batteryPct)

            while(isActive) {
                // Cpu data points
                FileReader("/proc/self/stat").buffered().use {
                    // Taking the text after ") " skips the pid and the parenthesised command name,
                    // which may hold spaces, so tokens[0] is the state field. Tokens 11 to 14 are
                    // then utime, stime, cutime and cstime, and tokens[19] is starttime.
                    it.readLine().substringAfter(") ").split(' ').let { tokens ->
                        val cpuInSeconds = (
                                    tokens[11].toLong() +
                                    tokens[12].toLong() +
                                    tokens[13].toLong() +
                                    tokens[14].toLong()
                                ) / clockTicksPerSecond

                        // starttime counts ticks since boot, so for example 1000 s of uptime minus
                        // a start at 400 s gives a process age of 600 s.
                        val processInSeconds = SystemClock.elapsedRealtime() / 1000F - tokens[19].toLong() / clockTicksPerSecond

                        cpuDataSource.putOrUpdate(screenId, cpuInSeconds, processInSeconds)
                    }
                }

                // Memory data points
                Runtime.getRuntime().run {
                    // Used heap is total minus free bytes, and dividing by 1,048,576 gives
                    // megabytes.
                    val allocatedJvmHeap = (totalMemory() - freeMemory()) / (1024f * 1024f)
                    memoryDataSource.putOrUpdate(screenId, allocatedJvmHeap)
                }

                // delay is cancellable, so cancelling the Job ends the loop here or at the
                // isActive check.
                delay(period)
            }
        }
    }

    fun stop(screenId: Long) {
        sdkSession.launch(coreSdk.dispatchers.io) {
            // zip stops at the shorter list and pairs entries by position. The CPU list gets no
            // entry for the first sample, so CPU value i comes from a later sample than memory
            // value i.
            cpuDataSource.get(screenId).zip(memoryDataSource.get(screenId)).map { pair ->
                Performance(
                    b = batteryDataSource.get(screenId),
                    c = pair.first,
                    m = pair.second,
                    nC = Runtime.getRuntime().availableProcessors(),
                    mM = Runtime.getRuntime().maxMemory() / (1024f * 1024f)
                )
            }.let{ collections ->
                coreSdk.realmRepository.saveCollections(screenId, collections)
            }
        }
    }
}
