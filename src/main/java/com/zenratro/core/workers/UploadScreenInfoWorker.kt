/*
 * Uploads the stored data for one screen as a background WorkManager job, then clears that
 * screen's locally held data. doWork reads the screen id and name written by buildData, builds the
 * collections string with getCollections, and turns the screen's stored session into
 * SessionInfoData. It then passes that data to uploadScreen. uploadScreen maps the upload outcome
 * to a WorkManager result and calls clearScreen on every path except a retry. The data sources are
 * process-wide objects, so clearing them here affects every other reader.
 */
package com.zenratro.core.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.zenratro.common.internal.logic.ScreenInfoDataSource
import com.zenratro.common.internal.logic.SessionDataSource
import com.zenratro.common.internal.models.SessionInfoData
import com.zenratro.core.DecibelSdkCore
import com.zenratro.core.data.models.realm.SessionRealm
import com.zenratro.core.errors.ScreenHttpErrorsDataSource
import com.zenratro.core.event.ScrollAttentionDataSource
import com.zenratro.core.event.TouchEventDataSource
import com.zenratro.core.ext.toSessionInfoData
import com.zenratro.core.performance.AllocatedJvmMemoryDataSource
import com.zenratro.core.performance.BatteryLevelDataSource
import com.zenratro.core.performance.RelativeCpuUsageDataSource
import com.zenratro.core.screen.ScreenMaskedViewsDataSource
import com.zenratro.core.screen.ScreenRecordingDataSource
import com.zenratro.core.utils.screenshot.RetryPolicy
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

internal class UploadScreenInfoWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {

    /**
     * Each of these fields holds a singleton object rather than an injected instance, so anything
     * cleared through them is gone for all callers.
     */
    private val sessionDataSource: SessionDataSource = SessionDataSource

    private val screenInfoDataSource: ScreenInfoDataSource = ScreenInfoDataSource

    private val screenRecordingDataSource: ScreenRecordingDataSource = ScreenRecordingDataSource

    private val touchEventDataSource: TouchEventDataSource = TouchEventDataSource

    private val scrollAttentionDataSource: ScrollAttentionDataSource = ScrollAttentionDataSource

    private val screenHttpErrorsDataSource: ScreenHttpErrorsDataSource = ScreenHttpErrorsDataSource

    private val batteryLevelDataSource: BatteryLevelDataSource = BatteryLevelDataSource

    private val allocatedJvmMemoryDataSource: AllocatedJvmMemoryDataSource = AllocatedJvmMemoryDataSource

    private val relativeCpuUsageDataSource: RelativeCpuUsageDataSource = RelativeCpuUsageDataSource

    private val screenMaskedViewsDataSource: ScreenMaskedViewsDataSource = ScreenMaskedViewsDataSource

    override suspend fun doWork(): Result {
        // Without an initialized core there is nothing to upload to, and failure ends the work
        // with no retries.
        if (!DecibelSdkCore.isInitialized()) {
            return Result.failure()
        }
        val core = DecibelSdkCore.getInstance()
        return withContext(core.dispatchers.io) {
            // Missing keys fall back to id 0 and an empty name, but buildData always writes both.
            val screenId = inputData.getLong(SCREEN_ID, 0)
            val screenName = inputData.getString(SCREEN_NAME).orEmpty()
            val collections = getCollections(screenId, core)
            val sessionRealm = core.realmRepository.getSession(screenId)
            if (sessionRealm != null) {
                val sessionInfoData = sessionRealm.toSessionInfoData(screenId, collections, core)
                uploadScreen(sessionInfoData, screenId, screenName, core)
            } else {
                Result.failure()
            }
        }
    }

    private suspend fun uploadScreen(
        data: SessionInfoData,
        screenId: Long,
        screenName: String,
        core: DecibelSdkCore,
    ): Result {
        // Expected means the server answered, and the upload counts as done whatever its status;
        // the status is only logged.
        val result = core.uploadSession(data)
        return if (result is com.zenratro.common.internal.logic.Result.Expected) {
            core.logger.log(
                "👷 doWork upload screen info ${data.asset} result ${result.result.status}"
            )
            clearScreen(screenId, screenName, core)
            Result.success()
        } else {
            result as com.zenratro.common.internal.logic.Result.Unexpected
            core.logger.log(
                "👷 doWork upload screen info runAttemptCount: $runAttemptCount"
            )
            // runAttemptCount starts at 0 and grows by one per retry, so the sixth run (count 5)
            // gives up, clears the data and returns success.
            if (runAttemptCount == 5) {
                core.logger.log(
                    "👷 doWork upload screen info max number of retries exceeded,  should STOP"
                )
                clearScreen(screenId, screenName, core)
                // Returning success instead of failure keeps work chained after this one, such as
                // the video upload, from being failed along with it.
                return Result.success()
            }
            // Only codes accepted by RetryPolicy are retried, using WorkManager's backoff; every
            // other code is dropped like a finished upload.
            if (RetryPolicy.shouldRetry(result.code)) {
                core.logger.log(
                    "👷 doWork upload screen info should RETRY"
                )
                Result.retry()
            } else {
                core.logger.log(
                    "👷 doWork upload screen info failure, should STOP"
                )
                clearScreen(screenId, screenName, core)
                Result.success()
            }
        }
    }

    private suspend fun getCollections(
        screenId: Long,
        core: DecibelSdkCore
    ): String {
        val collections = core.realmRepository.getCollections(screenId)
        core.logger.log("doWork upload screen info collections $collections")
        val children = screenInfoDataSource.get(screenId)?.children ?: emptyList()
        core.logger.log("doWork upload screen info children: $children")
        // When the screen has child screens, getFirstScreenshot is called for the screen itself
        // and then for the ids that getChildrenToUpdate returns; its results are not used here.
        if (children.isNotEmpty()) {
            screenRecordingDataSource.getFirstScreenshot(screenId)
            val metadataUpdatedIdList = screenInfoDataSource.getChildrenToUpdate(screenId)
            core.logger.log(
                "doWork upload screen info getChildrenToUpdate screenIds: $metadataUpdatedIdList"
            )
            metadataUpdatedIdList.ifEmpty {
                null
            }?.let { screenRecordingDataSource.getFirstScreenshot(it) }
        }
        // Without a recording nothing can be filtered, so the stored collections are returned
        // unchanged.
        val recording = screenRecordingDataSource.get(screenId) ?: return collections
        val screenshotsSize = recording.screenshots?.size ?: 0
        val isFirstCollection = screenshotsSize == 1
        val firstCollectionDuration = recording.screenshots?.firstOrNull()?.focusTimeInNanos ?: 0
        // A single screenshot focused for at most one second gets its collections filtered
        val isBorderLineCase =
            isFirstCollection && firstCollectionDuration <= TimeUnit.SECONDS.toNanos(1)
        // Example: one screenshot with focusTimeInNanos 800_000_000 is within the 1_000_000_000
        // limit and is filtered; two screenshots, or one at 1_500_000_000, keep the stored
        // collections.
        return if (isBorderLineCase) {
            core.logger.log(
                "doWork fixed collections data for screenId: $screenId | " +
                    "before filter collections $collections"
            )
            val filteredCollections = core.realmRepository.filterCollections(screenId)
            core.logger.log(
                "doWork fixed collections data for screenId: $screenId| " +
                    "after filter collections $filteredCollections"
            )
            filteredCollections
        } else {
            collections
        }
    }

    /**
     * This private overload adds the current session's propertyId, and the inner call goes to the
     * imported extension with named parameters, not back to this function.
     */
    private fun SessionRealm.toSessionInfoData(
        screenId: Long,
        collections: String,
        core: DecibelSdkCore,
    ): SessionInfoData {
        val sessionInfoData = this.toSessionInfoData(
            propertyId = sessionDataSource.get().propertyId,
            screenId = screenId,
            collections = collections
        )
        core.logger.log(
            "doWork upload screen info sid ${sessionInfoData.sid} and " +
                "lid ${sessionInfoData.lid} for screenId $screenId"
        )
        return sessionInfoData
    }

    /**
     * Runs only after a final outcome, never after a retry, and removes the per-screen state keyed
     * by id from each data source.
     */
    private fun clearScreen(
        screenId: Long,
        screenName: String,
        core: DecibelSdkCore
    ) {
        core.logger.log(
            "👷 doWork upload screen info remove screenId $screenId screenName $screenName"
        )
        // The entry for the id is cleared before the lookup by name, so the check below sees only
        // what remains for that name.
        screenInfoDataSource.clear(screenId)
        val screenInfo = screenInfoDataSource.get(screenName)
        // Masked views are keyed by name and are cleared only when the lookup returns an entry
        // with an empty name; while a named entry remains, they are kept.
        if (screenInfo.name.isEmpty()) {
            screenMaskedViewsDataSource.clear(screenName)
        }
        touchEventDataSource.clear(screenId)
        scrollAttentionDataSource.clear(screenId)
        batteryLevelDataSource.clear(screenId)
        relativeCpuUsageDataSource.clear(screenId)
        allocatedJvmMemoryDataSource.clear(screenId)
        screenHttpErrorsDataSource.remove(screenId)
    }

    companion object {

        private const val SCREEN_ID = "screen-id"

        private const val SCREEN_NAME = "screen-name"

        fun buildData(screenId: Long, screenName: String): Data {
            return workDataOf(SCREEN_ID to screenId, SCREEN_NAME to screenName)
        }
    }
}
