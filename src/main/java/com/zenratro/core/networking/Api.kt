package com.zenratro.core.networking

import com.zenratro.common.internal.models.Customer
import com.zenratro.common.internal.models.SessionInfoData
import com.zenratro.core.data.models.api.AppConfigResponse
import com.zenratro.core.data.models.api.CreateVideoResponse
import com.zenratro.core.data.models.api.SessionInfoResponse
import com.zenratro.core.data.models.api.UploadSessionResponse
import com.zenratro.core.data.models.api.VideoInfoDataBody
import retrofit2.Response

/**
 * API definition for the remote backend calls.
 */
interface Api {
    /**
     * Create video
     *
     * @return A [Response] which wraps the response to our model.
     */
    suspend fun createVideo(videoInfo: VideoInfoDataBody): Response<CreateVideoResponse>

    /**
     * Get app config
     *
     * @return A [Response] which wraps the response to our model.
     */
    suspend fun getAppConfig(customer: Customer): Response<AppConfigResponse>

    /**
     * Upload session
     *
     * @return A [Response] which wraps the response to our model.
     */
    suspend fun uploadSession(sessionInfo: SessionInfoData): Response<UploadSessionResponse>

    /**
     * Get session information
     *
     * @return A [Response] which wraps the response to our model.
     */
    suspend fun getSessionInformation(customer: Customer): Response<SessionInfoResponse>
}
