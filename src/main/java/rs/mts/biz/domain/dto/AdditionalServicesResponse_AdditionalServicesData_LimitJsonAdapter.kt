/*
 * Converts a Limit to and from JSON. It shares one string adapter for the text fields and one
 * primitive Int adapter for limit and order. fromJson treats the two numbers differently: order is
 * required, while a missing limit falls back to -1, matching the constructor default. A JSON null
 * for either number throws.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AdditionalServicesResponse_AdditionalServicesData_LimitJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AdditionalServicesResponse.AdditionalServicesData.Limit>() {
  private val options: JsonReader.Options = JsonReader.Options.of("articleNumber", "code",
      "displayName", "limit", "order", "status")

  private val stringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "articleNumber")

  /**
   * Built from the primitive int class, so it reads JSON numbers as Int. Its fromJson result is
   * still checked for null below.
   */
  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "limit")

  public override fun fromJson(reader: JsonReader):
      AdditionalServicesResponse.AdditionalServicesData.Limit {
    var articleNumber: String? = null
    var code: String? = null
    var displayName: String? = null
    var limit: Int? = null
    var order: Int? = null
    var status: String? = null

    reader.beginObject()

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> articleNumber = stringAdapter.fromJson(reader)

        1 -> code = stringAdapter.fromJson(reader)

        2 -> displayName = stringAdapter.fromJson(reader)

        3 -> {
          // An explicit null for limit throws even though a missing key is allowed: {"limit":null}
          // fails, while {} gives -1.
          limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit", "limit", reader)
        }

        4 -> {
          order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order", reader)
        }

        5 -> status = stringAdapter.fromJson(reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For the input {"order":2}, the result has limit -1 and order 2. Without order, a
    // missing-property error is thrown whether or not limit is present.
    return AdditionalServicesResponse.AdditionalServicesData.Limit(articleNumber, code, displayName,
        limit ?: -1, order ?: throw Util.missingProperty("order", "order", reader), status)
  }

  public override fun toJson(writer: JsonWriter,
      value: AdditionalServicesResponse.AdditionalServicesData.Limit?) {

    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("articleNumber")
    stringAdapter.toJson(writer, value.articleNumber)
    writer.name("code")
    stringAdapter.toJson(writer, value.code)
    writer.name("displayName")
    stringAdapter.toJson(writer, value.displayName)
    writer.name("limit")
    // limit is always written as a number, so a default of -1 is written out as -1 rather than
    // left out.
    intAdapter.toJson(writer, value.limit)
    writer.name("order")
    intAdapter.toJson(writer, value.order)
    writer.name("status")
    stringAdapter.toJson(writer, value.status)
    writer.endObject()
  }

  public override fun toString(): String =
      "GeneratedJsonAdapter(AdditionalServicesResponse.AdditionalServicesData.Limit)"
}
