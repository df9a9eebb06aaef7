/*
 * Maps a classification picture, a JSON object holding one optional url string, to and from its
 * Kotlin type with Moshi. fromJson takes url if present, skips everything else, and leaves url
 * null otherwise; toJson writes the url key back inside one object.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class AddOnsResponse_AddOnGroup_AddonWrapper_Addon_Classification_PictureJsonAdapter(moshi: Moshi) :
    JsonAdapter<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.Classification.Picture>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "url")

  public override fun fromJson(reader: JsonReader):
      AddOnsResponse.AddOnGroup.AddonWrapper.Addon.Classification.Picture {
    var url: String? = null
    // beginObject requires the next token to be an object, so a picture given as a bare string or
    // array fails here.
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> url = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"url":"a.png","w":10} yields Picture("a.png"), with w ignored.
    return AddOnsResponse.AddOnGroup.AddonWrapper.Addon.Classification.Picture(url)
  }

  public override fun toJson(writer: JsonWriter,
      value: AddOnsResponse.AddOnGroup.AddonWrapper.Addon.Classification.Picture?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value.url)
    writer.endObject()
  }

  public override fun toString(): String = buildString(106) {
      append("GeneratedJsonAdapter(").append("AddOnsResponse.AddOnGroup.AddonWrapper.Addon.Classification.Picture").append(')')
    }
}
