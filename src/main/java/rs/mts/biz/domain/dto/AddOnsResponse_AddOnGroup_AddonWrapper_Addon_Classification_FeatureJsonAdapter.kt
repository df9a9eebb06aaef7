/*
 * Converts a classification feature between JSON and its Kotlin type via Moshi. fromJson reads
 * code, comparable, featureValues and range in any order, skips other keys, and requires both
 * booleans. A JSON null for either boolean fails as soon as it is read, and an absent one fails
 * when the object is built after endObject. The featureValues list is decoded by a parameterized
 * List adapter that uses the FeatureValue adapter for its elements. toJson writes the four keys in
 * options order.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class AddOnsResponse_AddOnGroup_AddonWrapper_Addon_Classification_FeatureJsonAdapter(moshi: Moshi) :
    JsonAdapter<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.Classification.Feature>() {
  private val options: JsonReader.Options = JsonReader.Options.of("code", "comparable",
      "featureValues", "range")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "code")

  /**
   * One primitive boolean adapter reads both comparable and range.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "comparable")

  private val featureValueListAdapter: JsonAdapter<List<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.Classification.Feature.FeatureValue>>
      = moshi.adapter(Types.newParameterizedType(List::class.java,
      AddOnsResponse.AddOnGroup.AddonWrapper.Addon.Classification.Feature.FeatureValue::class.java),
      emptySet(), "featureValues")

  public override fun fromJson(reader: JsonReader):
      AddOnsResponse.AddOnGroup.AddonWrapper.Addon.Classification.Feature {
    // Locals start as null to record whether each key was seen; the non-null checks happen only at
    // construction.
    var comparable: Boolean? = null
    var range: Boolean? = null
    var code: String? = null
    var featureValues:
        List<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.Classification.Feature.FeatureValue>? =
        null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> code = stringAdapter.fromJson(reader)
        // The elvis converts a null read into an unexpectedNull error, which keeps JSON null out
        // of the non-null constructor parameter.
        1 -> comparable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("comparable",
            "comparable", reader)
        2 -> featureValues = featureValueListAdapter.fromJson(reader)
        3 -> range = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("range", "range",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"code":"speed","comparable":true} decodes comparable but leaves range null, so
    // missingProperty for range is thrown here. Adding "range":false lets the Feature build, with
    // featureValues null.
    return AddOnsResponse.AddOnGroup.AddonWrapper.Addon.Classification.Feature(
        code = code,
        comparable = comparable ?: throw Util.missingProperty("comparable", "comparable", reader),
        featureValues = featureValues,
        range = range ?: throw Util.missingProperty("range", "range", reader))
  }

  public override fun toJson(writer: JsonWriter,
      value: AddOnsResponse.AddOnGroup.AddonWrapper.Addon.Classification.Feature?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    stringAdapter.toJson(writer, value.code)
    writer.name("comparable")
    booleanAdapter.toJson(writer, value.comparable)
    writer.name("featureValues")
    featureValueListAdapter.toJson(writer, value.featureValues)
    writer.name("range")
    booleanAdapter.toJson(writer, value.range)
    writer.endObject()
  }

  public override fun toString(): String = buildString(106) {
      append("GeneratedJsonAdapter(").append("AddOnsResponse.AddOnGroup.AddonWrapper.Addon.Classification.Feature").append(')')
    }
}
