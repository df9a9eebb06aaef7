/*
 * Models the response that lists ticket selections. Each TicketSelection pairs a customer id with
 * a SubscriptionBaseData holding billing system id, subscriber identity and subscription base
 * type. Every property, including the list and the nested object, is nullable and mutable.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class ComplaintNumbersResponse(
  @Json(name = "ticketSelections")
  public var ticketSelections: List<TicketSelection>?,
) {
  @JsonClass(generateAdapter = true)
  public class TicketSelection(
    @Json(name = "customerId")
    public var customerId: String?,
    @Json(name = "subscriptionBaseData")
    public var subscriptionBaseData: SubscriptionBaseData?,
  ) {
    @JsonClass(generateAdapter = true)
    public class SubscriptionBaseData(
      @Json(name = "billingSystemId")
      public var billingSystemId: String?,
      @Json(name = "subscriberIdentity")
      public var subscriberIdentity: String?,
      @Json(name = "subscriptionBaseType")
      public var subscriptionBaseType: String?,
    ) {
    }
  }
}
