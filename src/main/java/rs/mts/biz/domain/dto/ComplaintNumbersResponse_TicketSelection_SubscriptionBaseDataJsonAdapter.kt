/*
 * Reads and writes SubscriptionBaseData, the innermost object of the complaint-numbers response,
 * as JSON with "billingSystemId", "subscriberIdentity" and "subscriptionBaseType". fromJson
 * gathers the three values into nullable locals with one shared String adapter and ignores other
 * keys. It calls the constructor once the object ends. toJson emits the three keys in the same
 * order.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ComplaintNumbersResponse_TicketSelection_SubscriptionBaseDataJsonAdapter(moshi: Moshi)
    : JsonAdapter<ComplaintNumbersResponse.TicketSelection.SubscriptionBaseData>() {
  /**
   * selectName returns 0, 1 or 2 for these keys in this order, matching the when branches in
   * fromJson. Adding a key needs a new branch at the next index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("billingSystemId",
      "subscriberIdentity", "subscriptionBaseType")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "billingSystemId")

  public override
      fun fromJson(reader: JsonReader): ComplaintNumbersResponse.TicketSelection.SubscriptionBaseData
      {
    var billingSystemId: String? = null
    var subscriberIdentity: String? = null
    var subscriptionBaseType: String? = null
    // beginObject requires the current token to be the start of an object, so an array or string
    // here makes the read fail before any field is set.
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // billingSystemId of com.squareup.moshi.JsonReader.Options
          billingSystemId = stringAdapter.fromJson(reader)
        }
        1 -> {
          // subscriberIdentity of com.squareup.moshi.JsonReader.Options
          subscriberIdentity = stringAdapter.fromJson(reader)
        }
        2 -> {
          // subscriptionBaseType of com.squareup.moshi.JsonReader.Options
          subscriptionBaseType = stringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ComplaintNumbersResponse.TicketSelection.SubscriptionBaseData(
        billingSystemId = billingSystemId,
        subscriberIdentity = subscriberIdentity,
        subscriptionBaseType = subscriptionBaseType
    )
  }

  public override fun toJson(writer: JsonWriter,
      `value`: ComplaintNumbersResponse.TicketSelection.SubscriptionBaseData?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("billingSystemId")
    stringAdapter.toJson(writer, value.billingSystemId)
    writer.name("subscriberIdentity")
    stringAdapter.toJson(writer, value.subscriberIdentity)
    writer.name("subscriptionBaseType")
    stringAdapter.toJson(writer, value.subscriptionBaseType)
    writer.endObject()
  }

  /**
   * The number passed to buildString is only the builder's starting capacity, and the builder
   * grows if the appended text is longer.
   */
  public override fun toString(): String = buildString(70) {
      append("GeneratedJsonAdapter(").append("ComplaintNumbersResponse.TicketSelection.SubscriptionBaseData").append(')') }
}
