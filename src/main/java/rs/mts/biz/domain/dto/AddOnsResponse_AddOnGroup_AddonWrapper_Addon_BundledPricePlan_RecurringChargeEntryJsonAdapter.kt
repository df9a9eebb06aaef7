/*
 * Converts a recurring charge entry between a JSON object and its Kotlin type using Moshi.
 * fromJson walks the object's keys once and routes each known key, by its index in options, to the
 * matching delegate adapter. It skips unknown keys, and only after endObject does it build the
 * entry, failing if cycleEnd or cycleStart never appeared. toJson writes the four keys in a fixed
 * order through the same delegates, which are fetched once from the Moshi instance at construction
 * and shared by both directions.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AddOnsResponse_AddOnGroup_AddonWrapper_Addon_BundledPricePlan_RecurringChargeEntryJsonAdapter(moshi: Moshi) :
    JsonAdapter<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.RecurringChargeEntry>() {
  /**
   * Indexes follow the argument order, so 0 is cycleEnd and 3 is price; the when branches in
   * fromJson depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cycleEnd", "cycleStart", "id",
      "price")

  /**
   * One primitive int adapter serves both cycleEnd and cycleStart.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "cycleEnd")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val priceAdapter:
      JsonAdapter<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.RecurringChargeEntry.Price>
      = moshi.adapter(AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.RecurringChargeEntry.Price::class.java,
      emptySet(), "price")

  public override fun fromJson(reader: JsonReader):
      AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.RecurringChargeEntry {
    var cycleEnd: Int? = null
    var cycleStart: Int? = null
    var id: String? = null
    var price:
        AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.RecurringChargeEntry.Price?
        = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The elvis turns a null result into an unexpectedNull error, so a JSON null for a
        // required int is never stored.
        0 -> cycleEnd = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cycleEnd",
            "cycleEnd", reader)
        1 -> cycleStart = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cycleStart",
            "cycleStart", reader)
        2 -> id = stringAdapter.fromJson(reader)
        3 -> price = priceAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {"cycleEnd":12,"cycleStart":1,"note":"x"}, note is skipped, id and price stay null, and
    // the entry is built. Without cycleStart, missingProperty is thrown here instead. A key
    // repeated in the input keeps its last value.
    return AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.RecurringChargeEntry(
        cycleEnd = cycleEnd ?: throw Util.missingProperty("cycleEnd", "cycleEnd", reader),
        cycleStart = cycleStart ?: throw Util.missingProperty("cycleStart", "cycleStart", reader),
        id = id,
        price = price)
  }

  public override fun toJson(writer: JsonWriter,
      value: AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.RecurringChargeEntry?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cycleEnd")
    intAdapter.toJson(writer, value.cycleEnd)
    writer.name("cycleStart")
    intAdapter.toJson(writer, value.cycleStart)
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("price")
    priceAdapter.toJson(writer, value.price)
    writer.endObject()
  }

  public override fun toString(): String = buildString(95) {
      append("GeneratedJsonAdapter(").append("AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.RecurringChargeEntry").append(')')
    }
}
