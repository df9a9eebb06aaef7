/*
 * Holds a required Boolean status and an optional userId, both read from JSON by Moshi.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AgreementStatus(
    @Json(name = "status")
    val status: Boolean,

    @Json(name = "userId")
    val userId: String?
)
