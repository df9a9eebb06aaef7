package com.zenratro.core.data.models.api

import com.squareup.moshi.Json

/**
 * Session info response containing session metadata
 * and cookie values for session, lead, and analysis data.
 */
data class SessionInfoResponse(
    @Json(name = "da_sessionId_e")
    val daSessionIdE: String,

    @Json(name = "da_leadId_e")
    val daLeadIdE: String,

    @Json(name = "da_dnsRecord")
    val daDnsRecord: String = "",

    @Json(name = "da_sessCookieFlags")
    val daSessCookieFlags: Long,

    @Json(name = "da_leadCookieFlags")
    val daLeadCookieFlags: Long,

    @Json(name = "analysisSessFlags")
    val analysisSessFlags: Long,

    @Json(name = "analysisLeadFlags")
    val analysisLeadFlags: Long,

    @Json(name = "replaySessFlags")
    val replaySessFlags: Long,

    @Json(name = "replayLeadFlags")
    val replayLeadFlags: Long,

    @Json(name = "da_experienceDataSampleMethod")
    val daExperienceDataSampleMethod: Long,

    @Json(name = "da_analysisDataSampleMethod")
    val daAnalysisDataSampleMethod: Long,

    @Json(name = "da_replayDataSampleMethod")
    val daReplayDataSampleMethod: Long,

    @Json(name = "da_ipHandling")
    val daIpHandling: Int
)
