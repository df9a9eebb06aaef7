/*
 * The unique WorkManager name shared by every queued screen upload.
 */
package com.zenratro.core.workers

internal const val UPLOAD_SCREEN_INFO_WORK_UNIQUE_NAME = "uploadScreenInfo"
