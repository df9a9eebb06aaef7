/*
 * Request body for updating additional services: profile may be null, and both lists are required,
 * though their elements may be null.
 */
package rs.mts.biz.domain.dto.request

import rs.mts.biz.domain.dto.AdditionalServicesResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AdditionalServiceUpdateRequest(
    @Json(name = "profile") var profile: String?,
    @Json(name = "activeServices") var activeServices: List<String?>,
    @Json(name = "limits") var limits: List<AdditionalServicesResponse.AdditionalServicesData.Limit?>
)
