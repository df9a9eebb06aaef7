/*
 * Retrofit interface whose annotations define the backend's raw HTTP endpoints, and Retrofit
 * generates the implementation. Each method is a suspend call returning Response, so non-2xx
 * statuses come back as values rather than exceptions, while transport failures still throw.
 */
package com.zenratro.core.networking

import com.zenratro.core.data.models.api.AppConfigResponse
import com.zenratro.core.data.models.api.CreateVideoResponse
import com.zenratro.core.data.models.api.SessionInfoResponse
import com.zenratro.core.data.models.api.UploadSessionResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {
    /**
     * Multipart form: each scalar field is a named part, and image parts carry their own headers,
     * so they need no name here.
     */
    @POST("/api/video/create")
    @Multipart
    suspend fun createVideo(
        @Part("sid") sid: RequestBody,
        @Part("lid") lid: RequestBody,
        @Part("accountId") accountId: RequestBody,
        @Part("propertyId") propertyId: RequestBody,
        @Part("videoName") videoName: RequestBody,
        @Part("imagesDuration") imagesDuration: RequestBody,
        @Part images: List<MultipartBody.Part>,
    ): Response<CreateVideoResponse>

    @GET("/app-config/?get")
    suspend fun getAppConfig(@Query("wid") wid: Number): Response<AppConfigResponse>

    /**
     * Session bytes go as a raw octet-stream body, and a null dnt drops that query parameter from
     * the URL.
     */
    @POST("/asset/?type=asset")
    @Headers("Content-Type:application/octet-stream")
    suspend fun uploadSession(
        @Query("wid") wid: Number,
        @Query("sid") sid: String,
        @Query("lid") lid: String,
        @Query("passed") passed: Number,
        @Query("asset") asset: String,
        @Query("dnt") dnt: Number?,
        @Body sessionData: RequestBody,
    ): Response<UploadSessionResponse>

    /**
     * Both ids are written into the URL path, not the query.
     */
    @GET("/i/{accountId}/{propertyId}/app.session")
    suspend fun getSessionInformation(
        @Path("accountId") accountId: Number,
        @Path("propertyId") propertyId: Number,
    ): Response<SessionInfoResponse>
}
