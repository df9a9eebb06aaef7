/*
 * Schedules background uploads of a screen's info, and optionally its video, through WorkManager.
 * Both requests share a network constraint taken from the session's connectivity type and the same
 * screen id and name. They are enqueued under one unique work name, so uploads run one after
 * another.
 */
package com.zenratro.core.workers

import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.zenratro.common.enums.ConnectivityType
import com.zenratro.common.internal.logic.SessionDataSource
import com.zenratro.common.internal.models.ScreenInfo

internal class UploadTasksImpl(
    private val workManager: WorkManager,
    private val sessionDataSource: SessionDataSource,
) : UploadTasks {

    override fun uploadScreen(screenInfo: ScreenInfo, chained: Boolean) {
        // MOBILE allows any connected network, while every other connectivity type waits for an
        // unmetered one.
        val networkType = when (sessionDataSource.get().connectivityType) {
            ConnectivityType.MOBILE -> NetworkType.CONNECTED
            else -> NetworkType.UNMETERED
        }
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(networkType)
            .build()
        val inputData = UploadScreenInfoWorker.buildData(
            screenId = screenInfo.id,
            screenName = screenInfo.name
        )
        val uploadScreenInfoWorker = OneTimeWorkRequest.Builder(UploadScreenInfoWorker::class.java)
            .setConstraints(constraints)
            .setInputData(inputData)
            .build()

        val videoInputData = UploadVideoWorker.buildData(
            screenId = screenInfo.id,
            screenName = screenInfo.name
        )
        val uploadVideoWorker = OneTimeWorkRequest.Builder(UploadVideoWorker::class.java)
            .setConstraints(constraints)
            .setInputData(videoInputData)
            .build()

        // When chained, the video upload starts only after the screen info work succeeds;
        // otherwise the video request is built but never enqueued.
        if (chained) {
            workManager
                .beginUniqueWork(
                    UPLOAD_SCREEN_INFO_WORK_UNIQUE_NAME,
                    ExistingWorkPolicy.APPEND_OR_REPLACE,
                    uploadScreenInfoWorker
                )
                .then(uploadVideoWorker)
                .enqueue()
        } else {
            // APPEND_OR_REPLACE queues this behind unfinished work of the same name, or replaces
            // that work if it has already failed or been cancelled.
            workManager.enqueueUniqueWork(
                UPLOAD_SCREEN_INFO_WORK_UNIQUE_NAME,
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                uploadScreenInfoWorker
            )
        }
    }
}
