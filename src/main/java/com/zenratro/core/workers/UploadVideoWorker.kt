/*
 * Uploads the recorded video data for one screen as a background WorkManager job. doWork reads the
 * screen id and name that buildData packed into the input data. It builds a request body from the
 * stored session and passes it to uploadVideo. uploadVideo calls core.createVideo, then either
 * asks WorkManager to retry or clears the screen's stored data and reports success. The SDK core
 * must be initialized before the job runs, otherwise the job fails without touching any data.
 */
package com.zenratro.core.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.zenratro.common.internal.logic.Result as ApiResult
import com.zenratro.common.internal.logic.ScreenInfoDataSource
import com.zenratro.common.internal.logic.SessionDataSource
import com.zenratro.core.DecibelSdkCore
import com.zenratro.core.data.models.api.VideoInfoDataBody
import com.zenratro.core.ext.toVideoInfoDataBody
import com.zenratro.core.screen.ScreenIndexDataSource
import com.zenratro.core.screen.ScreenRecordingDataSource
import com.zenratro.core.utils.screenshot.RetryPolicy
import kotlinx.coroutines.withContext

internal class UploadVideoWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    /**
     * Each of these fields points at a shared object, so every worker instance reads and clears
     * the same state.
     */
    private val sessionDataSource = SessionDataSource
    private val screenInfoDataSource = ScreenInfoDataSource
    private val screenRecordingDataSource = ScreenRecordingDataSource
    private val screenIndexDataSource = ScreenIndexDataSource

    override suspend fun doWork(): ListenableWorker.Result =
        if (DecibelSdkCore.isInitialized()) {
            DecibelSdkCore.getInstance().let { core ->
                withContext(core.dispatchers.io) {
                    // A missing id falls back to 0, so the lookups below then run against screen
                    // 0.
                    val screenId = inputData.getLong("screen-id", 0)
                    // The string template turns a missing name into the text "null" instead of a
                    // null value.
                    val screenName = "${inputData.getString("screen-name")}"
                    // The upload flag is only set when info already exists for this id.
                    screenInfoDataSource[screenId]?.uploading = true
                    val sessionSnapshot = sessionDataSource.get()
                    val realmSession = core.realmRepository.getSession(screenId)
                    if (realmSession != null) {
                        val videoInfo: VideoInfoDataBody = realmSession.toVideoInfoDataBody(
                            sessionSnapshot.accountId,
                            sessionSnapshot.propertyId,
                            screenId,
                            screenRecordingDataSource
                        )
                        core.logger.log(
                            message = "👷 doWork upload video sid ${videoInfo.sid} and lid ${videoInfo.lid} for screenId $screenId"
                        )
                        uploadVideo(
                            data = videoInfo,
                            screenId = screenId,
                            screenName = screenName,
                            core = core
                        )
                    } else {
                        // With no stored session, the job fails without clearing anything, so the
                        // recording data stays in place.
                        Result.failure()
                    }
                }
            }
        } else {
            Result.failure()
        }

    private suspend fun uploadVideo(
        data: VideoInfoDataBody,
        screenId: Long,
        screenName: String,
        core: DecibelSdkCore
    ): ListenableWorker.Result =
        when (val response = core.createVideo(data)) {
            is ApiResult.Expected -> {
                val result = response.result
                core.logger.log("👷 doWork ${result.message}")
                // Each terminal outcome clears the screen's data and returns success, so
                // WorkManager does not run the job again.
                clearResources(screenId = screenId, screenName = screenName, core = core)
                Result.success()
            }
            is ApiResult.Unexpected -> {
                core.logger.log("👷 doWork runAttemptCount: $runAttemptCount")
                // runAttemptCount is 0 on the first run, so this check stops the job on its sixth
                // attempt, whatever the response code.
                if (runAttemptCount == 5) {
                    core.logger.log("👷 doWork max number of retries exceeded, should STOP")
                    clearResources(screenId = screenId, screenName = screenName, core = core)
                    Result.success()
                } else {
                    // Only codes accepted by RetryPolicy lead to a retry. Any other error is
                    // treated as final.
                    if (RetryPolicy.shouldRetry(response.code)) {
                        core.logger.log("👷 doWork should RETRY")
                        Result.retry()
                    } else {
                        core.logger.log("👷 doWork failure for $screenId, should STOP")
                        clearResources(screenId = screenId, screenName = screenName, core = core)
                        Result.success()
                    }
                }
            }
        }

    private suspend fun clearResources(
        screenId: Long,
        screenName: String,
        core: DecibelSdkCore
    ) {
        // Clears the screen's index, then its recording, then the screen record kept in
        // realmRepository.
        screenIndexDataSource.clear(screenId = screenId)
        screenRecordingDataSource.clear(screenId = screenId, logger = core.logger)
        core.realmRepository.removeScreen(
            screenId = screenId,
            screenName = screenName
        )
    }

    companion object {
        /**
         * These keys must match the ones doWork reads, for example "screen-id" paired with
         * getLong.
         */
        fun buildData(screenId: Long, screenName: String): Data = Data.Builder()
            .putAll(
                mapOf(
                    "screen-id" to screenId,
                    "screen-name" to screenName
                )
            )
            .build()
    }
}
