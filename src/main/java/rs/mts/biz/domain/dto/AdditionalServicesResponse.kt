/*
 * Declares the models Moshi reads for the additional-services response. A wrapper holds one data
 * object, which carries the current and available tariff profiles, a list of limits, the
 * subscriber identity and a required number status. Limit adds flags derived from its article
 * number and its limit value.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AdditionalServicesResponse(
  @Json(name = "MtsAdditionalServicesWsDto")
  val data: AdditionalServicesData
) {

  @JsonClass(generateAdapter = true)
  class AdditionalServicesData(
    @Json(name = "currentProfile")
    var currentProfile: TariffProfile?,

    @Json(name = "limits")
    val limits: List<Limit>?,


    @Json(name = "profiles")
    val profiles: List<TariffProfile>?,

    @Json(name = "subscriberIdentity")
    val subscriberIdentity: String?,

    @Json(name = "msisdnInfo")
    val status: PhoneNumberStatus
  ) {

    @JsonClass(generateAdapter = true)
    class Limit(
      @Json(name = "articleNumber")
      val articleNumber: String?,

      @Json(name = "code")
      val code: String?,

      @Json(name = "displayName")
      val displayName: String?,

      @Json(name = "limit")
      var limit: Int = -1,

      @Json(name = "order")
      val order: Int,

      @Json(name = "status")
      val status: String?
    ) {
      /**
       * Both article-number flags compare against the private constants below by string equality,
       * so a null articleNumber makes both false.
       */
      val isOverallTrafficLimitService: Boolean
        get() = articleNumber == OVERALL_TRAFFIC_LIMIT_SERVICE_ARTICLE_NUMBER

      val isRoamingTrafficLimitService: Boolean
        get() = articleNumber == ROAMING_TRAFFIC_LIMIT_SERVICE_ARTICLE_NUMBER

      /**
       * True only when limit is exactly 9999999; the default of -1 makes it false.
       */
      val isUnlimited: Boolean
        get() = limit == 9999999
    }

    private companion object {
      const val OVERALL_TRAFFIC_LIMIT_SERVICE_ARTICLE_NUMBER = "overall_traffic_limit_service"
      const val ROAMING_TRAFFIC_LIMIT_SERVICE_ARTICLE_NUMBER = "roaming_traffic_limit_service"
    }
  }
}
