package rs.mts.biz.domain.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Holds one mutable, nullable customerType string that Moshi fills from JSON.
 */
@JsonClass(generateAdapter = true)
class SendOtpResponse {
    @Json(name = "customerType")
    var customerType: String? = null
}
