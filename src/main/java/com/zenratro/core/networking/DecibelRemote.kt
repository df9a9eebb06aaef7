package com.zenratro.core.networking

import com.zenratro.common.internal.logic.Result
import com.zenratro.common.internal.models.Customer
import com.zenratro.common.internal.models.SessionInfoData
import com.zenratro.core.data.models.api.AppConfigResponse
import com.zenratro.core.data.models.api.CreateVideoResponse
import com.zenratro.core.data.models.api.SessionInfoResponse
import com.zenratro.core.data.models.api.UploadSessionResponse
import com.zenratro.core.data.models.api.VideoInfoDataBody

/**
 * Remote data source
 */
interface DecibelRemote {
    /**
     * Create video
     */
    suspend fun createVideo(videoInfo: VideoInfoDataBody): Result<CreateVideoResponse>

    /**
     * Get app config
     */
    suspend fun getAppConfig(customer: Customer): Result<AppConfigResponse>

    /**
     * Upload session
     */
    suspend fun uploadSession(sessionInfo: SessionInfoData): Result<UploadSessionResponse>

    /**
     * Get session information
     */
    suspend fun getSessionInformation(customer: Customer): Result<SessionInfoResponse>
}
