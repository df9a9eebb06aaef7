/*
 * Maps an add-on classification to and from a JSON object with Moshi. All four fields are
 * optional: fromJson fills whichever of code, features, name and picture appear, skips
 * unrecognized keys, and passes nulls for the rest to the constructor, so even an empty object {}
 * decodes. The nested features and the picture go to the adapters Moshi supplies for those types,
 * which run on the same reader or writer. toJson writes every key in the same fixed order.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class AddOnsResponse_AddOnGroup_AddonWrapper_Addon_ClassificationJsonAdapter(moshi: Moshi) :
    JsonAdapter<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.Classification>() {
  private val options: JsonReader.Options = JsonReader.Options.of("code", "features", "name",
      "picture")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "code")

  /**
   * The list type is built with Types.newParameterizedType so that Moshi resolves an adapter for a
   * List of Feature, which decodes each element with the Feature adapter.
   */
  private val featureListAdapter:
      JsonAdapter<List<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.Classification.Feature>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      AddOnsResponse.AddOnGroup.AddonWrapper.Addon.Classification.Feature::class.java), emptySet(),
      "features")

  private val pictureAdapter:
      JsonAdapter<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.Classification.Picture>
      = moshi.adapter(AddOnsResponse.AddOnGroup.AddonWrapper.Addon.Classification.Picture::class.java,
      emptySet(), "picture")

  public override fun fromJson(reader: JsonReader):
      AddOnsResponse.AddOnGroup.AddonWrapper.Addon.Classification {
    var code: String? = null
    var features:
        List<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.Classification.Feature>? = null
    var name: String? = null
    var picture:
        AddOnsResponse.AddOnGroup.AddonWrapper.Addon.Classification.Picture? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // code and name share one string adapter; the matched index decides which local receives
        // the value.
        0 -> code = stringAdapter.fromJson(reader)
        1 -> features = featureListAdapter.fromJson(reader)
        2 -> name = stringAdapter.fromJson(reader)
        3 -> picture = pictureAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The reader must be past a whole name/value pair before hasNext is asked again, hence
          // both skips.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AddOnsResponse.AddOnGroup.AddonWrapper.Addon.Classification(
        code = code,
        features = features,
        name = name,
        picture = picture)
  }

  public override fun toJson(writer: JsonWriter,
      value: AddOnsResponse.AddOnGroup.AddonWrapper.Addon.Classification?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    stringAdapter.toJson(writer, value.code)
    writer.name("features")
    featureListAdapter.toJson(writer, value.features)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("picture")
    pictureAdapter.toJson(writer, value.picture)
    writer.endObject()
  }

  public override fun toString(): String = buildString(94) {
      append("GeneratedJsonAdapter(").append("AddOnsResponse.AddOnGroup.AddonWrapper.Addon.Classification").append(')')
    }
}
