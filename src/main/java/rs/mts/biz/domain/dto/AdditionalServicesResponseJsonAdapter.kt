/*
 * Converts AdditionalServicesResponse to and from a JSON object whose only recognised key is
 * MtsAdditionalServicesWsDto. The nested value goes to the adapter Moshi returns for
 * AdditionalServicesData. The key is required on read, so fromJson fails if it is absent or null.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AdditionalServicesResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AdditionalServicesResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("MtsAdditionalServicesWsDto")

  private val dataAdapter: JsonAdapter<AdditionalServicesResponse.AdditionalServicesData> =
      moshi.adapter(AdditionalServicesResponse.AdditionalServicesData::class.java, emptySet(),
      "additionServicesData")

  public override fun fromJson(reader: JsonReader): AdditionalServicesResponse {
    var additionServicesData: AdditionalServicesResponse.AdditionalServicesData? = null

    reader.beginObject()

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null under this key throws at once, and the error names both the
          // property and the JSON key.
          additionServicesData = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "additionServicesData", "MtsAdditionalServicesWsDto", reader)
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reached only after the whole object is consumed. If the key never appeared, the local is
    // still null and a missing-property error is thrown instead.
    return AdditionalServicesResponse(
        additionServicesData ?: throw Util.missingProperty("additionServicesData",
        "MtsAdditionalServicesWsDto", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: AdditionalServicesResponse?) {

    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("MtsAdditionalServicesWsDto")
    dataAdapter.toJson(writer, value.data)
    writer.endObject()
  }

  public override fun toString(): String = "GeneratedJsonAdapter(AdditionalServicesResponse)"
}
