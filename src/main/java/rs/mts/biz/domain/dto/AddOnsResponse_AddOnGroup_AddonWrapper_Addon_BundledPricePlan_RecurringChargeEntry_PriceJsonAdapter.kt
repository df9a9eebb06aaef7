/*
 * Reads and writes the price of a recurring charge entry as a JSON object with Moshi. fromJson
 * collects four keys by their index in options, skips the rest, and builds the Price once the
 * object closes. Only value is required; currencyIso, formattedValue and priceType stay null when
 * absent. toJson emits all four keys in a fixed order, through one shared string adapter and a
 * double adapter.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AddOnsResponse_AddOnGroup_AddonWrapper_Addon_BundledPricePlan_RecurringChargeEntry_PriceJsonAdapter(moshi: Moshi) :
    JsonAdapter<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.RecurringChargeEntry.Price>() {
  private val options: JsonReader.Options = JsonReader.Options.of("currencyIso", "formattedValue",
      "priceType", "value")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "currencyIso")

  /**
   * value is read as a primitive double, so a missing or null value cannot be represented and ends
   * in an error in fromJson.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "value")

  public override fun fromJson(reader: JsonReader):
      AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.RecurringChargeEntry.Price {
    var currencyIso: String? = null
    var formattedValue: String? = null
    var priceType: String? = null
    var value_: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> currencyIso = stringAdapter.fromJson(reader)
        1 -> formattedValue = stringAdapter.fromJson(reader)
        2 -> priceType = stringAdapter.fromJson(reader)
        // A JSON null here is rejected as soon as it is read rather than stored; the error names
        // the property value__ and the JSON key value.
        3 -> value_ = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__",
            "value", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.RecurringChargeEntry.Price(
        currencyIso = currencyIso,
        formattedValue = formattedValue,
        priceType = priceType,
        value = value_ ?: throw Util.missingProperty("value__", "value", reader))
  }

  public override fun toJson(writer: JsonWriter,
      value: AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.RecurringChargeEntry.Price?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("currencyIso")
    stringAdapter.toJson(writer, value.currencyIso)
    writer.name("formattedValue")
    stringAdapter.toJson(writer, value.formattedValue)
    writer.name("priceType")
    stringAdapter.toJson(writer, value.priceType)
    writer.name("value")
    doubleAdapter.toJson(writer, value.value)
    writer.endObject()
  }

  public override fun toString(): String = buildString(111) {
      append("GeneratedJsonAdapter(").append("AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.RecurringChargeEntry.Price").append(')')
    }
}
