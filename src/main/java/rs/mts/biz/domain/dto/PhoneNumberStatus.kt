/*
 * Status of a phone number, decoded by Moshi; every field has a default when absent.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PhoneNumberStatus(
    @Json(name = "canPurchaseAddons") val canPurchaseAddOns: Boolean = false,
    @Json(name = "isBlocked") val isBlocked: Boolean = false,
    @Json(name = "lockDate") val lockDate: String? = null
) {
    /**
     * Returns false for both a null and an empty lockDate.
     */
    fun hasLockDate(): Boolean = lockDate.isNullOrEmpty().not()
}
