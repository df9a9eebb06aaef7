/*
 * Reads and writes a ProductSpecCharacteristicValue as a flat JSON object of five strings, all
 * handled by one shared string adapter. fromJson collects each recognised key into a local and
 * skips unknown ones. It passes the five locals to the constructor in declaration order. toJson
 * writes the same five keys in the same order.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AddOnsResponse_AddOnGroup_AddonWrapper_Addon_TmaProductSpecCharacteristicGroup_ProductSpecCharacteristic_ProductSpecCharacteristicValueJsonAdapter(
  moshi: Moshi
) :
    JsonAdapter<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.TmaProductSpecCharacteristicGroup.ProductSpecCharacteristic.ProductSpecCharacteristicValue>() {
  /**
   * Positions 0 to 4 here drive the when branches in fromJson. The JSON spellings, including
   * unitOfMeasurment, must match the incoming keys exactly, or those values are skipped as
   * unknown.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("description", "id",
      "unitOfMeasurment", "unitOfMeasurmentName", "value")

  private val stringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "description")

  public override fun fromJson(reader: JsonReader):
      AddOnsResponse.AddOnGroup.AddonWrapper.Addon.TmaProductSpecCharacteristicGroup.ProductSpecCharacteristic.ProductSpecCharacteristicValue {
    var description: String? = null
    var id: String? = null
    var unitOfMeasurment: String? = null
    var unitOfMeasurmentName: String? = null
    // Holds the JSON key "value". The local has a different name, but it feeds the constructor's
    // fifth parameter, which toJson reads back as value.value.
    var characteristicValue: String? = null

    reader.beginObject()

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> description = stringAdapter.fromJson(reader)

        1 -> id = stringAdapter.fromJson(reader)

        2 -> unitOfMeasurment = stringAdapter.fromJson(reader)

        3 -> unitOfMeasurmentName = stringAdapter.fromJson(reader)

        4 -> characteristicValue = stringAdapter.fromJson(reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any key missing from the input leaves its argument null, so an empty object {} yields a
    // value whose five fields are all null.
    return AddOnsResponse.AddOnGroup.AddonWrapper.Addon.TmaProductSpecCharacteristicGroup.ProductSpecCharacteristic.ProductSpecCharacteristicValue(description,
        id, unitOfMeasurment, unitOfMeasurmentName, characteristicValue)
  }

  public override fun toJson(writer: JsonWriter,
      value: AddOnsResponse.AddOnGroup.AddonWrapper.Addon.TmaProductSpecCharacteristicGroup.ProductSpecCharacteristic.ProductSpecCharacteristicValue?) {

    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("description")
    stringAdapter.toJson(writer, value.description)
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("unitOfMeasurment")
    stringAdapter.toJson(writer, value.unitOfMeasurment)
    writer.name("unitOfMeasurmentName")
    stringAdapter.toJson(writer, value.unitOfMeasurmentName)
    writer.name("value")
    stringAdapter.toJson(writer, value.value)
    writer.endObject()
  }

  public override fun toString(): String =
      "GeneratedJsonAdapter(AddOnsResponse.AddOnGroup.AddonWrapper.Addon.TmaProductSpecCharacteristicGroup.ProductSpecCharacteristic.ProductSpecCharacteristicValue)"
}
