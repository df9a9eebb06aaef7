/*
 * Handles the outer JSON object of ComplaintNumbersResponse, whose only known key is
 * "ticketSelections". A List<ComplaintNumbersResponse.TicketSelection> adapter, taken from Moshi
 * once at construction, reads and writes the array. It passes each element on to the adapter for
 * TicketSelection, and through that one to the adapter for SubscriptionBaseData.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class ComplaintNumbersResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<ComplaintNumbersResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ticketSelections")

  private val ticketSelectionsAdapter:
      JsonAdapter<List<ComplaintNumbersResponse.TicketSelection>?> =
      moshi.adapter<List<ComplaintNumbersResponse.TicketSelection>?>(Types.newParameterizedType(List::class.java,
      ComplaintNumbersResponse.TicketSelection::class.java), emptySet(), "ticketSelections")

  public override fun fromJson(reader: JsonReader): ComplaintNumbersResponse {
    var ticketSelections: List<ComplaintNumbersResponse.TicketSelection>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Only this key is kept; any other key at this level is skipped whole.
        0 -> {
          // ticketSelections of com.squareup.moshi.JsonReader.Options
          ticketSelections = ticketSelectionsAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ComplaintNumbersResponse(
        ticketSelections = ticketSelections
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: ComplaintNumbersResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ticketSelections")
    // The list is written element by element, in its own order, by the same adapter that read it.
    ticketSelectionsAdapter.toJson(writer, value.ticketSelections)
    writer.endObject()
  }

  public override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("ComplaintNumbersResponse").append(')') }
}
