/*
 * Reads and writes MobileServiceDetails.AddOns as a JSON object with one optional info string,
 * skipping any other keys.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MobileServiceDetails_AddOnsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MobileServiceDetails.AddOns>() {
  /**
   * selectName returns 0 for info; every other name yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("info")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "info")

  override fun fromJson(reader: JsonReader): MobileServiceDetails.AddOns {
    var info: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          info = nullableStringAdapter.fromJson(reader)
                  }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An empty object, or one with only unknown keys, yields AddOns with info set to null.
    return MobileServiceDetails.AddOns(
        info = info
          )
  }

  /**
   * Writes an object holding the info key, and passes a null info to the string adapter unchanged.
   */
  override fun toJson(writer: JsonWriter, value: MobileServiceDetails.AddOns?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
          }
    writer.beginObject()
    writer.name("info")
    nullableStringAdapter.toJson(writer, value.info)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(MobileServiceDetails.AddOns)"
}
