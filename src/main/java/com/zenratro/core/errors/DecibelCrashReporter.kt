/*
 * Saves what was recorded for the session's first screen and its child screens when a crash
 * reaches the main thread, then hands the crash on. It closes the last recording time of each such
 * screen, gathers their recording data and touch events, builds a Crash from the stack trace and
 * writes everything through the core SDK's repository, blocking until the write ends. The handler
 * captured at construction runs afterwards even if saving throws. Construct it, then call
 * initialize to install it.
 */
package com.zenratro.core.errors

import android.content.Context
import com.zenratro.common.internal.logic.ScreenInfoDataSource
import com.zenratro.common.internal.models.Params
import com.zenratro.core.DecibelSdkCore
import com.zenratro.core.data.models.Crash
import com.zenratro.core.data.models.TouchEvent
import com.zenratro.core.event.TouchEventDataSource
import com.zenratro.core.screen.ScreenIndexDataSource
import com.zenratro.core.screen.ScreenRecordingDataSource
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

/**
 * Constructing it only records the current default handler; nothing is installed until initialize
 * runs.
 */
internal class DecibelCrashReporter constructor(
    private val context: Context,
    private val params: Params,
    private val coreSdk: DecibelSdkCore,
    private val sdkSession: CoroutineScope,
    private val screenInfoDataSource: ScreenInfoDataSource,
    private val screenRecordingDataSource: ScreenRecordingDataSource,
    private val screenIndexDataSource: ScreenIndexDataSource,
    private val touchEventDataSource: TouchEventDataSource
) : Thread.UncaughtExceptionHandler {

    /**
     * Default handler at construction time; when it is null the crash goes no further once saving
     * ends.
     */
    private var previousExceptionHandler: Thread.UncaughtExceptionHandler? = null

    init {
        previousExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            params.logger.log("🐞FeatureErrorAnalytics -> Localized_Message: ${throwable.localizedMessage}")
            params.logger.log("🐞FeatureErrorAnalytics -> stack trace error", throwable)
            params.logger.log("🐞FeatureErrorAnalytics -> extractStackTraceInfo ${extractStackTraceInfo(throwable)}")
            params.logger.log("🐞FeatureErrorAnalytics -> extractStackTraceInfo ${extractStackTraceInfo(throwable)}")

            screenIndexDataSource.reset()
            // One second past now in System.nanoTime units: with nanoTime at 5_000_000_000 this is
            // 6_000_000_000, and each recorded screen's last entry is closed at that time.
            val currentTime = System.nanoTime() + TimeUnit.SECONDS.toNanos(1)
            // Only the first entry of the screen-info map is used; if the map is empty nothing is
            // saved, but the finally block still passes the crash on.
            screenInfoDataSource.get().values.firstOrNull()?.let { firstScreen ->
                val screenFeature = screenInfoDataSource.getWithChildren(firstScreen.id)
                params.logger.log("🐞 FeatureErrorAnalytics::screen children count ${screenFeature.size}")

                if (screenFeature.isNotEmpty()) {
                    screenFeature.forEach { screenInfo ->
                        params.logger.log("🐞 FeatureErrorAnalytics screenId ${screenInfo.id} screenName ${screenInfo.name}")
                        // Screens with no recording entry are skipped, so updateLast is called
                        // only for recorded screens.
                        screenRecordingDataSource[screenInfo.id]?.let { screenRecordingData ->
                            params.logger.log("🐞 FeatureErrorAnalytics lastScreenshotFocusTime $currentTime")
                            params.logger.log("🐞 FeatureErrorAnalytics screenRecordingData before $screenRecordingData")

                            // Use the updateLast function to update start and lastScreenshotFocusTime
                            screenRecordingDataSource.updateLast(screenInfo.id, currentTime)

                            params.logger.log("🐞 FeatureErrorAnalytics screenRecordingData after $screenRecordingData")
                        }

                    }
                }

                val screenIds = screenFeature.map { it.id }

                // Keeps only recordings whose key is one of the gathered screen ids, then drops
                // the keys.
                val screenRecordingData =
                    screenRecordingDataSource.get().filterKeys { screenIds.contains(it) }.values.toList()

                val touchEventsMap = mutableMapOf<Long, List<TouchEvent>>()
                // Every gathered screen id gets an entry, whatever touchEventDataSource returns
                // for it.
                screenIds.forEach { screenId ->
                    val touchEventData = touchEventDataSource.get(screenId)
                    // Populate the touchEventsMap with the Long keys and List<TouchEvent> values
                    touchEventsMap[screenId] = touchEventData
                }

                // The full printed stack trace, causes included, becomes the single string in the
                // crash's trace list.
                val crashTrace = StringWriter()
                val printWriter = PrintWriter(crashTrace)
                throwable.printStackTrace(printWriter)
                printWriter.flush()


                val trace = listOf<String>(crashTrace.toString())

                // The crash time is wall-clock milliseconds from Date, unlike the nanoTime value
                // used for recordings.
                val crash = Crash(trace, time = Date().time, desc = throwable.localizedMessage)

                // Saving runs on the IO dispatcher and ends before the crash continues to the
                // previous handler.
                runBlocking(coreSdk.dispatchers.io) {
                    // Crash and end-screen records are keyed by the first screen's id, while
                    // screenshots and touch collections cover every gathered id.
                    coreSdk.realmRepository.apply {
                        saveScreenshots(screenFeature, screenRecordingData)
                        saveCollections(screenIds, touchEventsMap)
                        saveCollection(firstScreen.id, crash)
                        saveEndScreen(firstScreen.id, firstScreen.name)
                    }
                }
            }
        } finally {
            // Runs whether saving succeeded or threw, so the crash still reaches the handler that
            // was default at construction.
            previousExceptionHandler?.uncaughtException(thread, throwable)
        }
    }

    private fun extractStackTraceInfo(exception: Throwable): String {
        val stackTrace = exception.stackTrace
        val result = StringBuilder()

        for (element in stackTrace) {
            result.apply {
                append("file: : ").append(element.fileName)
                append("  method: : ").append(element.methodName)
                append("  lineNumber: : ").append(element.lineNumber)
            }
        }

        return result.toString()
    }

    fun initialize() {
        // Sets the handler on the main looper's thread only; crashes on other threads never reach
        // this handler.
        context.applicationContext.mainLooper.thread.uncaughtExceptionHandler = this
    }
}
