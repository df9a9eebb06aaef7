/*
 * Wraps a nullable list of ticket categories. Each nested TicketCategory carries a code, a display
 * name and a subscription base type, all nullable strings.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class ComplaintCategoriesResponse(
  @Json(name = "ticketCategories")
  public var ticketCategories: List<TicketCategory>?,
) {
  @JsonClass(generateAdapter = true)
  public class TicketCategory(
    @Json(name = "code")
    public var code: String?,
    @Json(name = "displayName")
    public var displayName: String?,
    @Json(name = "subscriptionBaseType")
    public var subscriptionBaseType: String?,
  ) {
  }
}
