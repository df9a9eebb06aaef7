/*
 * Converts a characteristic group of an add-on between JSON and its Kotlin type with Moshi.
 * fromJson walks the object once, storing id, name, order, picture and productSpecCharacteristics
 * by their index in options and skipping unknown keys. After endObject it builds the group; order
 * is the only field that must be present and non-null. The picture and the list of characteristics
 * are decoded by adapters Moshi resolves for those nested types, so their errors surface from
 * inside this call. toJson writes the five keys in options order through the same delegates.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class AddOnsResponse_AddOnGroup_AddonWrapper_Addon_TmaProductSpecCharacteristicGroupJsonAdapter(moshi: Moshi) :
    JsonAdapter<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.TmaProductSpecCharacteristicGroup>() {
  /**
   * Indexes 0 to 4 follow this argument order and must stay aligned with the when branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "order", "picture",
      "productSpecCharacteristics")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "order")

  private val pictureAdapter:
      JsonAdapter<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.TmaProductSpecCharacteristicGroup.Picture>
      = moshi.adapter(AddOnsResponse.AddOnGroup.AddonWrapper.Addon.TmaProductSpecCharacteristicGroup.Picture::class.java,
      emptySet(), "picture")

  /**
   * The parameterized List type lets Moshi supply a list adapter whose elements are decoded by the
   * ProductSpecCharacteristic adapter.
   */
  private val listAdapter:
      JsonAdapter<List<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.TmaProductSpecCharacteristicGroup.ProductSpecCharacteristic>>
      = moshi.adapter(Types.newParameterizedType(List::class.java,
      AddOnsResponse.AddOnGroup.AddonWrapper.Addon.TmaProductSpecCharacteristicGroup.ProductSpecCharacteristic::class.java),
      emptySet(), "productSpecCharacteristics")

  public override fun fromJson(reader: JsonReader):
      AddOnsResponse.AddOnGroup.AddonWrapper.Addon.TmaProductSpecCharacteristicGroup {
    var order: Int? = null
    var id: String? = null
    var name: String? = null
    var picture:
        AddOnsResponse.AddOnGroup.AddonWrapper.Addon.TmaProductSpecCharacteristicGroup.Picture? =
        null
    var productSpecCharacteristics:
        List<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.TmaProductSpecCharacteristicGroup.ProductSpecCharacteristic>?
        = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader)
        1 -> name = stringAdapter.fromJson(reader)
        // A JSON null for order fails here instead of being stored.
        2 -> order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order",
            reader)
        3 -> picture = pictureAdapter.fromJson(reader)
        4 -> productSpecCharacteristics = listAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AddOnsResponse.AddOnGroup.AddonWrapper.Addon.TmaProductSpecCharacteristicGroup(
        id = id,
        name = name,
        order = order ?: throw Util.missingProperty("order", "order", reader),
        picture = picture,
        productSpecCharacteristics = productSpecCharacteristics)
  }

  public override fun toJson(writer: JsonWriter,
      value: AddOnsResponse.AddOnGroup.AddonWrapper.Addon.TmaProductSpecCharacteristicGroup?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("order")
    // order is written through the primitive int adapter as a JSON number.
    intAdapter.toJson(writer, value.order)
    writer.name("picture")
    pictureAdapter.toJson(writer, value.picture)
    writer.name("productSpecCharacteristics")
    listAdapter.toJson(writer, value.productSpecCharacteristics)
    writer.endObject()
  }

  public override fun toString(): String = buildString(111) {
      append("GeneratedJsonAdapter(").append("AddOnsResponse.AddOnGroup.AddonWrapper.Addon.TmaProductSpecCharacteristicGroup").append(')')
    }
}
