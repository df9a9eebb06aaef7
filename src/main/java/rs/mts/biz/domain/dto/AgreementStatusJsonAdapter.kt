/*
 * Converts AgreementStatus objects to and from JSON objects with the keys "status" and "userId".
 * fromJson walks the object's keys once and matches each against the prepared options table. If a
 * key repeats, the last value seen wins. toJson writes both keys in a fixed order. Both field
 * adapters are taken from the Moshi instance once, at construction, and every later call reuses
 * them.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AgreementStatusJsonAdapter(moshi: Moshi) : JsonAdapter<AgreementStatus>() {
  /**
   * Key table whose positions 0 and 1 are the indexes selectName returns in fromJson, so
   * reordering it would require reordering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status", "userId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "status")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "userId")

  public override fun fromJson(reader: JsonReader): AgreementStatus {
    var status: Boolean? = null
    var userId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for status is rejected here at once, rather than being left for
        // the missing-key check after the loop.
        0 -> {
          // status of com.squareup.moshi.JsonReader.Options
          status = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
              reader)
        }
        1 -> {
          // userId of com.squareup.moshi.JsonReader.Options
          userId = stringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing "status" key fails here, while a missing "userId" simply stays null.
    return AgreementStatus(
        status = status ?: throw Util.missingProperty("status", "status", reader),
        userId = userId
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: AgreementStatus?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    booleanAdapter.toJson(writer, value.status)
    writer.name("userId")
    stringAdapter.toJson(writer, value.userId)
    writer.endObject()
  }

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("AgreementStatus").append(')') }
}
