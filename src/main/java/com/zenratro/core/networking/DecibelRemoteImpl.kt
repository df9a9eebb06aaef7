/*
 * Turns each NetworkStack call into a Result so callers never receive an exception. The Response
 * goes through getResult, and anything thrown becomes Result.Unexpected with the exception's
 * localized message, or "Error" when that is null. getAppConfig is the only method gated on
 * connectivity, and it makes no request unless the current connection type is WIFI.
 */
package com.zenratro.core.networking

import android.content.Context
import com.zenratro.common.constants.Constants
import com.zenratro.common.enums.ConnectivityType
import com.zenratro.common.internal.logic.Result
import com.zenratro.common.internal.logic.providers.ApplicationProvider
import com.zenratro.common.internal.models.Customer
import com.zenratro.common.internal.models.SessionInfoData
import com.zenratro.core.data.models.api.AppConfigResponse
import com.zenratro.core.data.models.api.CreateVideoResponse
import com.zenratro.core.data.models.api.SessionInfoResponse
import com.zenratro.core.data.models.api.UploadSessionResponse
import com.zenratro.core.data.models.api.VideoInfoDataBody
import java.io.IOException

/**
 * Remote data source implementation
 */
internal class DecibelRemoteImpl(
    private val networkStack: NetworkStack,
) : DecibelRemote {
    /**
     * Read on each use, so later connectivity changes are seen by this
     * instance.
     */
    private val connectionType get() =
        NetworkStack.getConnectionType(ApplicationProvider.getApplication() as Context)

    override suspend fun createVideo(videoInfo: VideoInfoDataBody): Result<CreateVideoResponse> =
        try {
            // A success with no body, or a failure with no error body, makes getResult throw, and
            // the catch branches below turn that into Unexpected as well.
            networkStack.createVideo(videoInfo)
                .getResult()
        } catch (error: IOException) {
            Result.Unexpected(message = error.localizedMessage ?: "Error")
        } catch (error: Throwable) {
            // Failures other than IOException, including runtime errors, are reported the same
            // way.
            Result.Unexpected(message = error.localizedMessage ?: "Error")
        }

    override suspend fun getAppConfig(customer: Customer): Result<AppConfigResponse> =
        try {
            // Any type other than WIFI returns NO_WIFI here, before any network work.
            if (connectionType != ConnectivityType.WIFI) {
                Result.Unexpected(message = Constants.NO_WIFI)
            } else {
                networkStack.getAppConfig(customer)
                    .getResult()
            }
        } catch (error: IOException) {
            Result.Unexpected(message = error.localizedMessage ?: "Error")
        } catch (error: Throwable) {
            Result.Unexpected(message = error.localizedMessage ?: "Error")
        }

    override suspend fun uploadSession(sessionInfo: SessionInfoData): Result<UploadSessionResponse> =
        try {
            // Same mapping as createVideo: HTTP errors keep their status code through getResult,
            // while thrown errors carry only a message.
            networkStack.uploadSession(sessionInfo)
                .getResult()
        } catch (error: IOException) {
            Result.Unexpected(message = error.localizedMessage ?: "Error")
        } catch (error: Throwable) {
            Result.Unexpected(message = error.localizedMessage ?: "Error")
        }

    override suspend fun getSessionInformation(customer: Customer): Result<SessionInfoResponse> =
        try {
            networkStack.getSessionInformation(customer)
                .getResult()
        } catch (error: IOException) {
            Result.Unexpected(message = error.localizedMessage ?: "Error")
        } catch (error: Throwable) {
            Result.Unexpected(message = error.localizedMessage ?: "Error")
        }
}
