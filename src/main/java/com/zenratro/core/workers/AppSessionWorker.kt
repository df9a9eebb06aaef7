/*
 * Fetches session information for one customer in a background WorkManager job and spreads the
 * response into shared in-memory stores. doWork rebuilds the Customer from the input Data that
 * buildData writes. It queries the initialized SDK singleton on its IO dispatcher, then stores IP
 * handling and sampling settings, validates sampling and emits a session view URL. A failed lookup
 * retries only for a retryable code below the attempt limit, and any other failed lookup reports
 * success so the chain stops. If the SDK is not initialized, the job fails at once.
 */
package com.zenratro.core.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.zenratro.common.internal.logic.Result as SessionResult
import com.zenratro.common.internal.logic.SessionDataSource
import com.zenratro.common.internal.models.Customer
import com.zenratro.common.internal.models.Sampling
import com.zenratro.common.internal.models.toSamplingFlag
import com.zenratro.common.internal.models.toSamplingMethod
import com.zenratro.core.DecibelSdkCore
import com.zenratro.core.flows.SharedFlows
import com.zenratro.core.sampling.SamplingMemoryDataSource
import com.zenratro.core.sampling.SamplingResultMemoryDataSource
import com.zenratro.core.sampling.ValidateSampling
import com.zenratro.core.utils.screenshot.RetryPolicy
import kotlinx.coroutines.withContext

/**
 * These keys are shared by buildData, which writes the input, and doWork, which reads it; renaming
 * one side alone makes doWork fall back to 0L.
 */
private const val ACCOUNT_ID = "account-id"
private const val PROPERTY_ID = "property-id"
/**
 * Compared with runAttemptCount, which WorkManager starts at 0, so the sixth run stops instead of
 * retrying.
 */
private const val DEFAULT_MAX_RETRIES = 5

internal class AppSessionWorker(
    context: Context,
    parameters: WorkerParameters
) : CoroutineWorker(context, parameters) {

    /**
     * Shared objects rather than per-worker instances, so values put here outlive this job.
     */
    private val sessionDataSource = SessionDataSource
    private val samplingMemoryDataSource = SamplingMemoryDataSource
    private val samplingResultDataSource = SamplingResultMemoryDataSource

    override suspend fun doWork(): ListenableWorker.Result =
        if (!DecibelSdkCore.isInitialized()) {
            // Without an SDK instance there is nothing to query, so the job fails without
            // retrying.
            ListenableWorker.Result.failure()
        } else {
            val decibelSdk = DecibelSdkCore.getInstance()
            val validateSampling = ValidateSampling(decibelSdk, samplingMemoryDataSource, samplingResultDataSource)

            // The lookup and all store writes run on the SDK's IO dispatcher, and the worker's
            // Result is the value of this block.
            withContext(decibelSdk.dispatchers.io) {
                // Missing keys fall back to 0L, so a request built without buildData queries
                // account 0 and property 0.
                val customer = Customer(
                    accountId = inputData.getLong(ACCOUNT_ID, 0L),
                    propertyId = inputData.getLong(PROPERTY_ID, 0L)
                )
                when (val sessionInfo = decibelSdk.getSessionInformation(customer)) {
                    is SessionResult.Expected -> {
                        decibelSdk.logger.log("👷 doWork getSessionInfo ${sessionInfo.result}")
                        with(sessionInfo.result) {
                            // The URL below reads this same source back for its property and local
                            // session ids.
                            sessionDataSource.put(
                                ipHandling = daIpHandling,
                            )
                            samplingMemoryDataSource.put(
                                sampling = Sampling(
                                    experienceMethod = daExperienceDataSampleMethod.toSamplingMethod(),
                                    experienceSessionFlag = daSessCookieFlags.toSamplingFlag(),
                                    experienceLeadFlag = daLeadCookieFlags.toSamplingFlag(),
                                    analysisMethod = daAnalysisDataSampleMethod.toSamplingMethod(),
                                    analysisSessionFlag = analysisSessFlags.toSamplingFlag(),
                                    analysisLeadFlag = analysisLeadFlags.toSamplingFlag(),
                                    replayMethod = daReplayDataSampleMethod.toSamplingMethod(),
                                    replaySessionFlag = replaySessFlags.toSamplingFlag(),
                                    replayLeadFlag = replayLeadFlags.toSamplingFlag(),
                                )
                            )
                            // Runs only after the sampling values above are stored, so it always
                            // sees the settings from this response.
                            validateSampling()
                            // The DNS record picks the base address, and an unknown host gives an
                            // empty prefix, so property 7 with local session 42 yields just
                            // "Sessions/View/di-7-42".
                            val appUrl = when (this.daDnsRecord) {
                                "staging-collection.decibelinsight.net" -> "https://staging-app.decibelinsight.net/"
                                "dev-sigma-collection.decibelinsight.net" -> "https://dev-sigma-app.decibelinsight.net/"
                                "collection.decibelinsight.net" -> "https://portal.zenratro.com/"
                                else -> ""
                            }.plus("Sessions/View/").plus(
                                sessionDataSource.get().let { session ->
                                    "di-${session.propertyId}-${session.localSessionId}"
                                }
                            )
                            // The emit runs inside the IO block, so the worker does not finish
                            // until emit returns.
                            SharedFlows.sessionUrlFlow.emit(appUrl)
                        }
                        ListenableWorker.Result.success()
                    }

                    is SessionResult.Unexpected -> {
                        decibelSdk.logger.log("👷 doWork getSessionInfo runAttemptCount: $runAttemptCount")
                        // Stopping is reported as success so WorkManager does not schedule further attempts
                        when {
                            // Because this check comes first, attempt 5 stops even when the code
                            // is retryable, while attempts 0 to 4 may still retry.
                            runAttemptCount == DEFAULT_MAX_RETRIES -> {
                                decibelSdk.logger.log("👷 doWork getSessionInfo max number of retries exceeded, should STOP")
                                ListenableWorker.Result.success()
                            }

                            RetryPolicy.shouldRetry(sessionInfo.code) -> {
                                decibelSdk.logger.log("👷 doWork getSessionInfo should RETRY")
                                // WorkManager handles the backoff and reruns doWork with
                                // runAttemptCount one higher.
                                ListenableWorker.Result.retry()
                            }

                            else -> {
                                decibelSdk.logger.log("👷 doWork getSessionInfo failure for, should STOP")
                                ListenableWorker.Result.success()
                            }
                        }
                    }
                }
            }
        }

    companion object {

        /**
         * Packs the customer ids under the same keys that doWork reads.
         */
        fun buildData(
            customer: Customer
        ): Data = Data.Builder()
            .putAll(
                workDataOf(
                    ACCOUNT_ID to customer.accountId,
                    PROPERTY_ID to customer.propertyId
                )
            )
            .build()
    }
}
