package com.zenratro.core.data.models

import java.io.File

/**
 * One screenshot on disk while its screen is recorded. focusTimeInNanos starts as the capture
 * time and becomes the time the screenshot was on screen once the next one comes; on Flutter the
 * start is read from startFocusTimeInMillis.
 */
data class ScreenshotData(
    val file: File,
    val captureTimeToUploadTimeInNanos: Long,
    val focusTimeInNanos: Long,
    val startFocusTimeInMillis: Long = captureTimeToUploadTimeInNanos
)
