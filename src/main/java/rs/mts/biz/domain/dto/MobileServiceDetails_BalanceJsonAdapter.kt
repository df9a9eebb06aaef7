/*
 * Reads and writes MobileServiceDetails.Balance, a JSON object with optional currencyIso and
 * formattedValue strings and a required numeric value. Parsing collects the fields in locals,
 * skips unknown keys, and builds the Balance only after the object ends. It fails if value never
 * arrived.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MobileServiceDetails_BalanceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MobileServiceDetails.Balance>() {
  private val options: JsonReader.Options = JsonReader.Options.of("currencyIso", "formattedValue",
      "value")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "currencyIso")

  /**
   * Double::class.java is the primitive double type, which matches the non-null value property.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "value")

  override fun fromJson(reader: JsonReader): MobileServiceDetails.Balance {
    var currencyIso: String? = null
    var formattedValue: String? = null
    // Nullable only during parsing, so that an absent value key can be detected. The finished
    // Balance always holds a Double.
    var value: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          currencyIso = nullableStringAdapter.fromJson(reader)
                  }
        1 -> {
          formattedValue = nullableStringAdapter.fromJson(reader)
                  }
        2 -> {
          // A value key whose adapter returns null throws unexpectedNull instead of leaving the
          // field unset.
          value = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value",
              reader)
                  }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"currencyIso":"XYZ","value":12.5} gives Balance("XYZ", null, 12.5), while
    // {"currencyIso":"XYZ"} throws missingProperty because value stayed null.
    return MobileServiceDetails.Balance(
        currencyIso = currencyIso,
        formattedValue = formattedValue, value = value ?: throw Util.missingProperty("value__",
            "value", reader)
          )
  }

  override fun toJson(writer: JsonWriter, value: MobileServiceDetails.Balance?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
          }
    writer.beginObject()
    writer.name("currencyIso")
    nullableStringAdapter.toJson(writer, value.currencyIso)
    writer.name("formattedValue")
    nullableStringAdapter.toJson(writer, value.formattedValue)
    writer.name("value")
    doubleAdapter.toJson(writer, value.value)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(MobileServiceDetails.Balance)"
}
