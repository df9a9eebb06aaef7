/*
 * Keeps one ScreenRecording per screen id, holding a root folder and a mutable list of
 * screenshots. A screenshot's focusTimeInNanos begins as a start value and becomes a duration when
 * put adds the next screenshot or updateLast supplies an end time. Both subtract the last
 * screenshot's start from the new time. On Flutter the start is read from startFocusTimeInMillis,
 * otherwise from focusTimeInNanos.
 */
package com.zenratro.core.screen

import com.zenratro.common.enums.PlatformType
import com.zenratro.common.internal.logic.Logger
import com.zenratro.common.internal.logic.SessionDataSource
import com.zenratro.core.data.models.ScreenRecording
import com.zenratro.core.data.models.ScreenshotData
import java.io.File
import java.util.concurrent.TimeUnit

internal object ScreenRecordingDataSource {
    private val recordingsByScreenId = mutableMapOf<Long, ScreenRecording>()

    /**
     * For example, on a non-Flutter platform a last start of 1000 and a new time of 4000 make the
     * last entry 3000.
     */
    private fun MutableList<ScreenshotData>.setLastScreenshotTime(currentFocusTime: Long) {
        val isFlutter = SessionDataSource.get().platform.type == PlatformType.FLUTTER

        lastOrNull()?.let {
            set(
                lastIndex,
                it.copy(
                    focusTimeInNanos = currentFocusTime -
                            if (isFlutter) it.startFocusTimeInMillis else it.focusTimeInNanos
                )
            )
        }
    }

    /**
     * A missing recording or missing folder counts as deleted, so the entry is removed. A failed
     * recursive delete keeps the entry, so a later clear can try again.
     */
    fun clear(screenId: Long, logger: Logger) {
        val folderDeleted = recordingsByScreenId[screenId]?.rootFile
            ?.takeIf { it.exists() }
            ?.deleteRecursively() ?: true
        logger.log("folder $folderDeleted deleted for screenId $screenId")
        if (folderDeleted) recordingsByScreenId.remove(screenId)
    }

    operator fun get(screenId: Long) = recordingsByScreenId[screenId]

    fun get(): Map<Long, ScreenRecording> = recordingsByScreenId

    /**
     * Returns nothing; it cuts the list down to its first screenshot and sets that screenshot's
     * focus time to one second in nanoseconds.
     */
    fun getFirstScreenshot(screenId: Long) {
        recordingsByScreenId[screenId]?.screenshots?.let {
            if (it.isNotEmpty()) {
                val firstScreenshot = it.first()
                it.clear()
                it.add(firstScreenshot.copy(focusTimeInNanos = TimeUnit.SECONDS.toNanos(1)))
            }
        }
    }

    fun getFirstScreenshot(screenIds: List<Long>) {
        screenIds.forEach(::getFirstScreenshot)
    }

    /**
     * The file is used only when a recording is created, so later calls keep the first root
     * folder; the first screenshot is stored as given.
     */
    fun put(screenId: Long, file: File, screenshot: ScreenshotData) {
        recordingsByScreenId[screenId]?.let {
            val screenshots = it.screenshots

            val isFlutter =
                SessionDataSource.get().platform.type == PlatformType.FLUTTER
            screenshots.setLastScreenshotTime(
                if (isFlutter) {
                    screenshot.startFocusTimeInMillis
                } else {
                    screenshot.focusTimeInNanos
                }
            )

            screenshots.add(screenshot)
        } ?: kotlin.run {
            recordingsByScreenId[screenId] = ScreenRecording(
                rootFile = file,
                screenshots = mutableListOf(screenshot)
            )
        }
    }

    /**
     * Does the same subtraction as put without adding a screenshot, closing the last screenshot's
     * duration; it has no effect when the screen is unknown or its list is empty.
     */
    fun updateLast(screenId: Long, focusTimeInNanos: Long) {
        val isFlutter = SessionDataSource.get().platform.type == PlatformType.FLUTTER

        recordingsByScreenId[screenId]?.screenshots?.let {
            it.lastOrNull()?.let { last ->
                val focusTime =
                    focusTimeInNanos - if (isFlutter) last.startFocusTimeInMillis else last.focusTimeInNanos
                it[it.lastIndex] = last.copy(focusTimeInNanos = focusTime)
            }

        }
    }
}
