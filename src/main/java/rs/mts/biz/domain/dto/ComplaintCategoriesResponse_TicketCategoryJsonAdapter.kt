/*
 * Converts one ComplaintCategoriesResponse.TicketCategory to and from a JSON object with "code",
 * "displayName" and "subscriptionBaseType". fromJson loops over the object's keys and routes each
 * known one through a single shared nullable String adapter into a local. It skips all other keys
 * with skipName and skipValue. toJson writes the three keys in the same order.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ComplaintCategoriesResponse_TicketCategoryJsonAdapter(moshi: Moshi) :
    JsonAdapter<ComplaintCategoriesResponse.TicketCategory>() {
  private val options: JsonReader.Options = JsonReader.Options.of("code", "displayName",
      "subscriptionBaseType")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "code")

  public override fun fromJson(reader: JsonReader): ComplaintCategoriesResponse.TicketCategory {
    var code: String? = null
    var displayName: String? = null
    var subscriptionBaseType: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Branch numbers follow the order of the options table. Keys may arrive in any order, and a
      // key repeated in the input overwrites its earlier value.
      when (reader.selectName(options)) {
        0 -> {
          // code of com.squareup.moshi.JsonReader.Options
          code = stringAdapter.fromJson(reader)
        }
        1 -> {
          // displayName of com.squareup.moshi.JsonReader.Options
          displayName = stringAdapter.fromJson(reader)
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
    return ComplaintCategoriesResponse.TicketCategory(
        code = code,
        displayName = displayName,
        subscriptionBaseType = subscriptionBaseType
    )
  }

  public override fun toJson(writer: JsonWriter,
      `value`: ComplaintCategoriesResponse.TicketCategory?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    stringAdapter.toJson(writer, value.code)
    writer.name("displayName")
    stringAdapter.toJson(writer, value.displayName)
    writer.name("subscriptionBaseType")
    stringAdapter.toJson(writer, value.subscriptionBaseType)
    writer.endObject()
  }

  public override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("ComplaintCategoriesResponse.TicketCategory").append(')') }
}
