/*
 * Converts in-memory and persisted screenshots into ImageDuration entries, whose loop value is the
 * focus time in seconds.
 */
package com.zenratro.core.ext

import com.zenratro.common.enums.PlatformType
import com.zenratro.common.internal.logic.SessionDataSource
import com.zenratro.core.data.models.ImageDuration
import com.zenratro.core.data.models.ScreenshotData
import com.zenratro.core.data.models.realm.ScreenshotRealm
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.math.abs

internal fun ScreenshotData.toImageDuration(): ImageDuration =
    createImageDuration(focusTimeInNanos, file.name)

internal fun ScreenshotRealm.toImageDuration(): ImageDuration =
    createImageDuration(focusTime, File(filePath).name)

private fun createImageDuration(focusTime: Long, name: String): ImageDuration {
    val isFlutter = SessionDataSource.get().platform.type == PlatformType.FLUTTER
    // Focus time is read as milliseconds on Flutter and as nanoseconds otherwise.
    val timeUnit = if (isFlutter) TimeUnit.MILLISECONDS else TimeUnit.NANOSECONDS
    val focusTimeInSeconds = timeUnit.toSeconds(focusTime)
    // Focus over 300 whole seconds is replaced by 1.0. For example, 2_500_000_000 ns gives 2.5,
    // while 400 s gives 1.0.
    val duration = if (focusTimeInSeconds > 300) {
        1.0
    } else {
        abs(focusTime / if (isFlutter) 1000.0 else 1000000000.0)
    }
    return ImageDuration(
        imageName = name,
        loop = duration
    )
}
