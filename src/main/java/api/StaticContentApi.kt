/*
 * Both calls return the decoded body directly, so a non-2xx answer throws HttpException rather
 * than returning.
 */
package api

import retrofit2.http.GET
import retrofit2.http.Path
import rs.mts.biz.domain.dto.AppVersion
import rs.mts.biz.domain.dto.Document

/** The static-content API, relative to ApiClient.STATIC_CONTENT_URL. */
interface StaticContentApi {

    @GET("documents/{id}")
    suspend fun getDocument(@Path("id") id: String): Document

    @GET("app/version")
    suspend fun getLatestAppVersion(): AppVersion
}
