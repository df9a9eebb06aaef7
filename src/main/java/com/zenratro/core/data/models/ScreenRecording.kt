package com.zenratro.core.data.models

import java.io.File

/**
 * The screenshots of one screen, kept in rootFile until they are stored or uploaded.
 */
data class ScreenRecording(
    val rootFile: File,
    val screenshots: MutableList<ScreenshotData> = mutableListOf()
)
