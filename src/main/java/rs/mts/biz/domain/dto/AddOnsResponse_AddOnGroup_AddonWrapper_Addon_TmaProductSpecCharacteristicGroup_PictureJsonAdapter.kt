/*
 * Converts a Picture between a JSON object and the model, reading and writing only its url string.
 * fromJson walks the object's names through the option table and hands a matching value to the
 * shared string adapter. toJson always writes the url key, even when the value is null.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AddOnsResponse_AddOnGroup_AddonWrapper_Addon_TmaProductSpecCharacteristicGroup_PictureJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.TmaProductSpecCharacteristicGroup.Picture>() {
  /**
   * selectName returns index 0 for "url"; any other name gives -1 and is skipped along with its
   * value.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "url")

  public override fun fromJson(reader: JsonReader):
      AddOnsResponse.AddOnGroup.AddonWrapper.Addon.TmaProductSpecCharacteristicGroup.Picture {
    var url: String? = null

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
    // If the object has no url key, or its value is JSON null, the Picture is built with a null
    // url.
    return AddOnsResponse.AddOnGroup.AddonWrapper.Addon.TmaProductSpecCharacteristicGroup.Picture(url)
  }

  public override fun toJson(writer: JsonWriter,
      value: AddOnsResponse.AddOnGroup.AddonWrapper.Addon.TmaProductSpecCharacteristicGroup.Picture?) {

    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value.url)
    writer.endObject()
  }

  public override fun toString(): String =
      "GeneratedJsonAdapter(AddOnsResponse.AddOnGroup.AddonWrapper.Addon.TmaProductSpecCharacteristicGroup.Picture)"
}
