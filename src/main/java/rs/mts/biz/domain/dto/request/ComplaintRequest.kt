/*
 * Complaint body sent as JSON. Its keys are capitalized, unlike the property names, so each
 * property maps its key explicitly. All twelve fields are nullable and have no defaults, so
 * callers must pass each one, even if only as null.
 */
package rs.mts.biz.domain.dto.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ComplaintRequest(
    @Json(name = "SubscriberIdentity") var subscriberIdentity: String?,
    @Json(name = "ServiceTypeCode") var serviceTypeCode: String?,
    @Json(name = "ServiceTypeDisplayName") var serviceTypeDisplayName: String?,
    @Json(name = "SubscriptionType") var subscriptionType: String?,
    @Json(name = "CustomerId") var customerId: String?,
    @Json(name = "MtsCategoryCode") var mtsCategoryCode: String?,
    @Json(name = "MtsCategoryDisplayName") var mtsCategoryDisplayName: String?,
    @Json(name = "MtsSubCategoryCode") var mtsSubCategoryCode: String?,
    @Json(name = "MtsSubCategoryDisplayName") var mtsSubCategoryDisplayName: String?,
    @Json(name = "Description") var description: String?,
    @Json(name = "Email") var email: String?,
    @Json(name = "Phone") var phone: String?
)
