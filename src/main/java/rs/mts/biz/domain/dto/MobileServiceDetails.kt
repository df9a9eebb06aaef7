/*
 * Data classes for a mobile service's usage, balance and contract details, with Moshi annotations
 * that map each property to a JSON key. The adapter classes alongside read and write these shapes.
 * Every property is nullable except status, Resources.order and Balance.value, which the adapters
 * require in the JSON.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * The status property is read from the JSON key msisdnInfo, so renaming the property does not
 * change the wire name.
 */
@JsonClass(generateAdapter = true)
data class MobileServiceDetails(
    @Json(name = "averageAddonsUsages") val averageAddonsUsages: List<AddOns>?,
    @Json(name = "averageServiceUsages") val averageServiceUsages: List<Resources>?,
    @Json(name = "balance") val balance: Balance?,
    @Json(name = "billingAccountId") val billingAccountId: String?,
    @Json(name = "contractEndDate") val contractEndDate: Date?,
    @Json(name = "serviceName") val serviceName: String?,
    @Json(name = "subscriberIdentity") val subscriberIdentity: String?,
    @Json(name = "msisdnInfo") val status: PhoneNumberStatus
) {

  @JsonClass(generateAdapter = true)
  data class AddOns(
      @Json(name = "info") val info: String?
  )

  /**
   * The total property is bound to the key tmaProductSpecCharacteristicValueData. The order
   * property is a non-null Int that must appear in every element.
   */
  @JsonClass(generateAdapter = true)
  data class Resources(
      @Json(name = "billingCycle") val billingCycle: String?,
      @Json(name = "convertedUnitValue") val convertedUnitValue: String?,
      @Json(name = "id") val id: String?,
      @Json(name = "info") val info: String?,
      @Json(name = "order") val order: Int,
      @Json(name = "tmaProductSpecCharacteristicValueData") val total: TotalValue?,
      @Json(name = "unitOfMeasure") val unitOfMeasure: String?,
      @Json(name = "usageType") val usageType: String?,
      @Json(name = "value") val value: Float?
  ) {
    /**
     * The JSON keys are spelled unitOfMeasurment while the properties are spelled
     * unitOfMeasurement; the Json annotations keep the wire spelling.
     */
    @JsonClass(generateAdapter = true)
    data class TotalValue(
        @Json(name = "id") val id: String?,
        @Json(name = "unitOfMeasurment") val unitOfMeasurement: String?,
        @Json(name = "unitOfMeasurmentName") val unitOfMeasurementName: String?,
        @Json(name = "value") val value: Float?
    )
  }

  @JsonClass(generateAdapter = true)
  data class Balance(
      @Json(name = "currencyIso") val currencyIso: String?,
      @Json(name = "formattedValue") val formattedValue: String?,
      @Json(name = "value") val value: Double
  )
}
