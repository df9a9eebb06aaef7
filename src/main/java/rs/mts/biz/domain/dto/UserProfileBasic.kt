/*
 * Holds the basic user profile that UserProfileBasicJsonAdapter converts to and from JSON; only
 * the last two properties have defaults, so the adapter must track whether they appeared.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserProfileBasic(
    @Json(name = "canPurchaseAddons") var canPurchaseAddons: Boolean?,
    @Json(name = "firstName") var firstName: String?,
    @Json(name = "kamEmailAddress") var kamEmailAddress: String?,
    @Json(name = "lastName") var lastName: String?,
    @Json(name = "otpCustomerType") var otpCustomerType: String?,
    @Json(name = "userId") var userId: String?,
    @Json(name = "userName") var userName: String?,

    @Json(name = "privacyPolicyAccepted")
    var privacyPolicyAccepted: Boolean = false,

    @Json(name = "privacyPolicyConsent")
    var privacyPolicyConsent: PrivacyPolicyConsent? = null
) {
    /**
     * The match is case-sensitive and accepts two spellings, so "otp_customer", any other value,
     * or null gives false.
     */
    fun isOtpCustomer(): Boolean {
        return otpCustomerType == "OTP_CUSTOMER" || otpCustomerType == "OTPCUSTOMER"
    }
}
