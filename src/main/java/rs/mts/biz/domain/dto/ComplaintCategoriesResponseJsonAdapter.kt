/*
 * Reads and writes ComplaintCategoriesResponse as a JSON object with a single "ticketCategories"
 * array. The list adapter built at construction hands each array element to the adapter Moshi
 * supplies for ComplaintCategoriesResponse.TicketCategory. This class handles only the surrounding
 * object.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class ComplaintCategoriesResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<ComplaintCategoriesResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ticketCategories")

  /**
   * The parameterized type carries the element class so Moshi can pick an element adapter, which a
   * raw List type would not allow.
   */
  private val ticketCategoriesAdapter:
      JsonAdapter<List<ComplaintCategoriesResponse.TicketCategory>?> =
      moshi.adapter<List<ComplaintCategoriesResponse.TicketCategory>?>(Types.newParameterizedType(List::class.java,
      ComplaintCategoriesResponse.TicketCategory::class.java), emptySet(), "ticketCategories")

  public override fun fromJson(reader: JsonReader): ComplaintCategoriesResponse {
    var ticketCategories: List<ComplaintCategoriesResponse.TicketCategory>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // ticketCategories of com.squareup.moshi.JsonReader.Options
          ticketCategories = ticketCategoriesAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key and an explicit null both give ticketCategories null. An object such as
    // {"other":1} is accepted and yields the same result.
    return ComplaintCategoriesResponse(
        ticketCategories = ticketCategories
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: ComplaintCategoriesResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ticketCategories")
    ticketCategoriesAdapter.toJson(writer, value.ticketCategories)
    writer.endObject()
  }

  public override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("ComplaintCategoriesResponse").append(')') }
}
