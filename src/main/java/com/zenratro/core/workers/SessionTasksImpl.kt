/*
 * Requests session information by enqueuing one AppSessionWorker run as named unique work, with
 * the customer ids as its input.
 */
package com.zenratro.core.workers

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.zenratro.common.internal.models.Customer
import com.zenratro.core.workers.AppSessionWorker.Companion.buildData

private const val UNIQUE_WORK_NAME = "getScreenInfo"

internal class SessionTasksImpl(
    private val workManager: WorkManager
) : SessionTasks {
    override fun getSessionInfo(customer: Customer) {
        // APPEND_OR_REPLACE queues this run after any pending run under the same name, or starts a
        // new chain if that run failed or was cancelled.
        workManager.enqueueUniqueWork(
            UNIQUE_WORK_NAME,
            ExistingWorkPolicy.APPEND_OR_REPLACE,
            OneTimeWorkRequest
                .Builder(AppSessionWorker::class.java)
                .setInputData(buildData(customer))
                .build()
        ).result
    }
}
