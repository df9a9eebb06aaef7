/*
 * Consent body in which both fields are required; the property version is sent as
 * consentTemplateVersion.
 */
package rs.mts.biz.domain.dto.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ConsentRequest(
    @Json(name = "consentTemplateId") val consentTemplateId: String,
    @Json(name = "consentTemplateVersion") val version: String
)
