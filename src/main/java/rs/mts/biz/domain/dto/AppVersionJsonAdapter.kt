/*
 * Reads and writes AppVersion as a JSON object with "latestVersion" and "requiredVersion".
 * fromJson collects each known key into a nullable local and skips unknown keys. It then builds an
 * AppVersion with the no-argument constructor and copies over only the values that arrived. One
 * shared Int adapter serves both fields in both directions.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AppVersionJsonAdapter(moshi: Moshi) : JsonAdapter<AppVersion>() {
  private val options: JsonReader.Options = JsonReader.Options.of("latestVersion",
      "requiredVersion")

  /**
   * This one adapter is also used for requiredVersion in both fromJson and toJson.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "latestVersion")

  public override fun fromJson(reader: JsonReader): AppVersion {
    var latestVersion: Int? = null
    var requiredVersion: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // latestVersion of com.squareup.moshi.JsonReader.Options
          latestVersion = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("latestVersion",
              "latestVersion", reader)
        }
        1 -> {
          // requiredVersion of com.squareup.moshi.JsonReader.Options
          requiredVersion = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requiredVersion", "requiredVersion",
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
    val result = AppVersion()
    // A key absent from the JSON keeps the class default, so {"latestVersion":5} yields
    // latestVersion 5 and requiredVersion 0. An explicit null has already failed inside the loop.
    result.latestVersion = latestVersion ?: result.latestVersion
    result.requiredVersion = requiredVersion ?: result.requiredVersion
    return result
  }

  public override fun toJson(writer: JsonWriter, `value`: AppVersion?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("latestVersion")
    intAdapter.toJson(writer, value.latestVersion)
    writer.name("requiredVersion")
    intAdapter.toJson(writer, value.requiredVersion)
    writer.endObject()
  }

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("AppVersion").append(')') }
}
