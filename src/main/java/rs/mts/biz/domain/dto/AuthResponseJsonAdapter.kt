/*
 * Maps AuthResponse to and from a JSON object whose snake_case keys differ from the Kotlin
 * property names. fromJson fills five nullable locals in a single pass and passes them to the
 * constructor. toJson writes the same five keys in the same order. Every field goes through one
 * shared nullable String adapter.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class AuthResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AuthResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("access_token", "expires_in",
      "refresh_token", "scope", "token_type")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "accessToken")

  public override fun fromJson(reader: JsonReader): AuthResponse {
    var accessToken: String? = null
    var expiresIn: String? = null
    var refreshToken: String? = null
    var scope: String? = null
    var tokenType: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's position in options, or -1 for an unlisted key. A repeated
      // key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> {
          // access_token of com.squareup.moshi.JsonReader.Options
          accessToken = stringAdapter.fromJson(reader)
        }
        1 -> {
          // expires_in of com.squareup.moshi.JsonReader.Options
          expiresIn = stringAdapter.fromJson(reader)
        }
        2 -> {
          // refresh_token of com.squareup.moshi.JsonReader.Options
          refreshToken = stringAdapter.fromJson(reader)
        }
        3 -> {
          // scope of com.squareup.moshi.JsonReader.Options
          scope = stringAdapter.fromJson(reader)
        }
        4 -> {
          // token_type of com.squareup.moshi.JsonReader.Options
          tokenType = stringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // No field is required: an empty object {} yields an AuthResponse with all five properties
    // null.
    reader.endObject()
    return AuthResponse(
        accessToken = accessToken,
        expiresIn = expiresIn,
        refreshToken = refreshToken,
        scope = scope,
        tokenType = tokenType
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: AuthResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Null properties still get their name written. Whether they then appear as null or are
    // dropped depends on the writer's serializeNulls setting.
    writer.name("access_token")
    stringAdapter.toJson(writer, value.accessToken)
    writer.name("expires_in")
    stringAdapter.toJson(writer, value.expiresIn)
    writer.name("refresh_token")
    stringAdapter.toJson(writer, value.refreshToken)
    writer.name("scope")
    stringAdapter.toJson(writer, value.scope)
    writer.name("token_type")
    stringAdapter.toJson(writer, value.tokenType)
    writer.endObject()
  }

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("AuthResponse").append(')') }
}
