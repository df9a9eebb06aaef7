/*
 * Reads and writes a feature value, a JSON object with a single optional string key named value,
 * via Moshi. fromJson keeps the last value seen for that key, skips any other key, and passes null
 * to the constructor when the key is absent; toJson writes the one key back.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class AddOnsResponse_AddOnGroup_AddonWrapper_Addon_Classification_Feature_FeatureValueJsonAdapter(moshi: Moshi) :
    JsonAdapter<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.Classification.Feature.FeatureValue>() {
  /**
   * Only one name is known, so selectName yields 0 for value and -1 for anything else.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("value")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "value")

  public override fun fromJson(reader: JsonReader):
      AddOnsResponse.AddOnGroup.AddonWrapper.Addon.Classification.Feature.FeatureValue {
    var value: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> value = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The constructor takes value positionally; {} and {"other":1} both yield a FeatureValue whose
    // value is null.
    return AddOnsResponse.AddOnGroup.AddonWrapper.Addon.Classification.Feature.FeatureValue(value)
  }

  public override fun toJson(writer: JsonWriter,
      value:
      AddOnsResponse.AddOnGroup.AddonWrapper.Addon.Classification.Feature.FeatureValue?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("value")
    // Here value is the FeatureValue being written, so value.value is its field, emitted under
    // the key "value".
    stringAdapter.toJson(writer, value.value)
    writer.endObject()
  }

  /**
   * 132 is only the builder's starting capacity; the text is "GeneratedJsonAdapter(", then the
   * qualified type name, then ")".
   */
  public override fun toString(): String = buildString(132) {
      append("GeneratedJsonAdapter(").append("AddOnsResponse.AddOnGroup.AddonWrapper.Addon.Classification.Feature.FeatureValue").append(')')
    }
}
