package rs.mts.biz.domain.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The call-history summary of one month: each charge may be absent and is then null; total is
 * 0.0 when the reply leaves it out.
 */
@JsonClass(generateAdapter = true)
class ListingSummary(
    @Json(name = "charge")
    val charge: Double?,

    @Json(name = "data")
    val data: Double?,

    @Json(name = "inMtsNetwork")
    val inMtsNetwork: Double?,

    @Json(name = "international")
    val international: Double?,

    @Json(name = "internationalSms")
    val internationalSms: Double?,

    @Json(name = "mms")
    val mms: Double?,

    @Json(name = "nomadicConnectors")
    val nomadicConnectors: Double?,

    @Json(name = "nzrd")
    val nzrd: Double?,

    @Json(name = "other")
    val other: Double?,

    @Json(name = "outMtsNetwork")
    val outMtsNetwork: Double?,

    @Json(name = "roamingData")
    val roamingData: Double?,

    @Json(name = "roamingIncoming")
    val roamingIncoming: Double?,

    @Json(name = "roamingOutgoing")
    val roamingOutgoing: Double?,

    @Json(name = "roamingSms")
    val roamingSms: Double?,

    @Json(name = "sms")
    val sms: Double?,

    @Json(name = "vasSms")
    val vasSms: Double?,

    @Json(name = "vat")
    val vat: Double?,

    @Json(name = "withinGroup")
    val withinGroup: Double?,

    @Json(name = "total")
    val total: Double = 0.0
)
