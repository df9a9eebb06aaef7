/*
 * Holds one mobile subscription's billing, product and subscriber fields, plus a hash derived from
 * subscriberIdentity when the object is built.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import errors.Hasher

/**
 * The hash is declared in the class body, so the data-class equals, hashCode, toString and copy
 * parameters leave it out, and reassigning subscriberIdentity does not recompute it.
 */
@JsonClass(generateAdapter = true)
data class MobileService(

    @Json(name = "billingAccountId")
    var billingAccountId: String?,

    @Json(name = "contractDuration")
    var contractDuration: Int?,

    @Json(name = "productCode")
    var productCode: String?,

    @Json(name = "productName")
    var productName: String?,

    @Json(name = "startDate")
    var startDate: String?,

    @Json(name = "subscriberIdentity")
    var subscriberIdentity: String?,

    ) {

    // Computed once at construction and never serialized
    @Transient
    var subscriberIdentityHash: String? = Hasher.hash(subscriberIdentity)
}
