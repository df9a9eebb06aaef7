/*
 * Converts ComplaintNumbersResponse.TicketSelection to and from JSON. fromJson reads "customerId"
 * as text and hands the "subscriptionBaseData" value, a nested object, to a second adapter
 * obtained from Moshi at construction. toJson writes the two keys back in the same order. The
 * nested adapter consumes its whole object, so this loop resumes at the next key of the selection.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ComplaintNumbersResponse_TicketSelectionJsonAdapter(moshi: Moshi) :
    JsonAdapter<ComplaintNumbersResponse.TicketSelection>() {
  private val options: JsonReader.Options = JsonReader.Options.of("customerId",
      "subscriptionBaseData")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "customerId")

  /**
   * Looked up by the nested class, so reading and writing the inner object follow whatever adapter
   * Moshi returns for SubscriptionBaseData.
   */
  private val subscriptionBaseDataAdapter:
      JsonAdapter<ComplaintNumbersResponse.TicketSelection.SubscriptionBaseData?> =
      moshi.adapter<ComplaintNumbersResponse.TicketSelection.SubscriptionBaseData?>(ComplaintNumbersResponse.TicketSelection.SubscriptionBaseData::class.java,
      emptySet(), "subscriptionBaseData")

  public override fun fromJson(reader: JsonReader): ComplaintNumbersResponse.TicketSelection {
    var customerId: String? = null
    var subscriptionBaseData: ComplaintNumbersResponse.TicketSelection.SubscriptionBaseData? =
        null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // customerId of com.squareup.moshi.JsonReader.Options
          customerId = stringAdapter.fromJson(reader)
        }
        1 -> {
          // subscriptionBaseData of com.squareup.moshi.JsonReader.Options
          subscriptionBaseData = subscriptionBaseDataAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With no known keys present, for example {}, the result has both properties null.
    return ComplaintNumbersResponse.TicketSelection(
        customerId = customerId,
        subscriptionBaseData = subscriptionBaseData
    )
  }

  public override fun toJson(writer: JsonWriter,
      `value`: ComplaintNumbersResponse.TicketSelection?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("customerId")
    stringAdapter.toJson(writer, value.customerId)
    writer.name("subscriptionBaseData")
    subscriptionBaseDataAdapter.toJson(writer, value.subscriptionBaseData)
    writer.endObject()
  }

  public override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("ComplaintNumbersResponse.TicketSelection").append(')') }
}
