/*
 * Maps a ProductSpecCharacteristic to and from a JSON object with three string fields and a list
 * of nested characteristic values. fromJson matches each name against the option table. It sends
 * the three strings through one shared string adapter and the list through a list adapter built
 * for the value type. It then builds the model from whatever was found. toJson writes all four
 * keys in a fixed order and passes nulls through to the adapters it uses.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AddOnsResponse_AddOnGroup_AddonWrapper_Addon_TmaProductSpecCharacteristicGroup_ProductSpecCharacteristicJsonAdapter(
  moshi: Moshi
) :
    JsonAdapter<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.TmaProductSpecCharacteristicGroup.ProductSpecCharacteristic>() {
  /**
   * selectName returns each name's position in this table, so the order must match the when
   * branches below: description 0, id 1, name 2, the list 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("description", "id", "name",
      "productSpecCharacteristicValues")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "description")

  /**
   * Built from a parameterized List type so that Moshi uses the ProductSpecCharacteristicValue
   * adapter for each element of the JSON array.
   */
  private val valueListAdapter: JsonAdapter<List<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.TmaProductSpecCharacteristicGroup.ProductSpecCharacteristic.ProductSpecCharacteristicValue>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      AddOnsResponse.AddOnGroup.AddonWrapper.Addon.TmaProductSpecCharacteristicGroup.ProductSpecCharacteristic.ProductSpecCharacteristicValue::class.java),
      emptySet(), "productSpecCharacteristicValues")

  public override fun fromJson(reader: JsonReader):
      AddOnsResponse.AddOnGroup.AddonWrapper.Addon.TmaProductSpecCharacteristicGroup.ProductSpecCharacteristic {
    var description: String? = null
    var id: String? = null
    var name: String? = null
    var productSpecCharacteristicValues: List<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.TmaProductSpecCharacteristicGroup.ProductSpecCharacteristic.ProductSpecCharacteristicValue>? = null

    reader.beginObject()

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> description = stringAdapter.fromJson(reader)

        1 -> id = stringAdapter.fromJson(reader)

        2 -> name = stringAdapter.fromJson(reader)

        3 -> productSpecCharacteristicValues = valueListAdapter.fromJson(reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Keys absent from the input leave their locals null, so any field of the result may be null.
    // A repeated key keeps the last value read.
    return AddOnsResponse.AddOnGroup.AddonWrapper.Addon.TmaProductSpecCharacteristicGroup.ProductSpecCharacteristic(description,
        id, name, productSpecCharacteristicValues)
  }

  public override fun toJson(writer: JsonWriter,
      value: AddOnsResponse.AddOnGroup.AddonWrapper.Addon.TmaProductSpecCharacteristicGroup.ProductSpecCharacteristic?) {

    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("description")
    stringAdapter.toJson(writer, value.description)
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("productSpecCharacteristicValues")
    valueListAdapter.toJson(writer, value.productSpecCharacteristicValues)
    writer.endObject()
  }

  public override fun toString(): String =
      "GeneratedJsonAdapter(AddOnsResponse.AddOnGroup.AddonWrapper.Addon.TmaProductSpecCharacteristicGroup.ProductSpecCharacteristic)"
}
