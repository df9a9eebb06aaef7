/*
 * Reads and writes one usage entry, MobileServiceDetails.Resources, as a JSON object with nine
 * keys. The string fields share one adapter, and the required order uses a primitive int adapter.
 * total is delegated to the TotalValue adapter under the key
 * tmaProductSpecCharacteristicValueData, and value uses a nullable float adapter. fromJson
 * collects fields into locals, skips unknown keys, and builds the entry after the object closes.
 * toJson writes all nine keys in the same order as the options table.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MobileServiceDetails_ResourcesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MobileServiceDetails.Resources>() {
  /**
   * Positions here are the selectName indices used in fromJson: order is 4,
   * tmaProductSpecCharacteristicValueData is 5 and value is 8. Inserting a name shifts every later
   * branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("billingCycle",
      "convertedUnitValue", "id", "info", "order", "tmaProductSpecCharacteristicValueData",
      "unitOfMeasure", "usageType", "value")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "billingCycle")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "order")

  /**
   * The field name passed here is the property name total, not the JSON key it is read from.
   */
  private val resources_TotalValueAdapter: JsonAdapter<MobileServiceDetails.Resources.TotalValue?> =
      moshi.adapter(MobileServiceDetails.Resources.TotalValue::class.java, emptySet(), "total")

  /**
   * javaObjectType selects the boxed Float, so this adapter can return null for a JSON null
   * instead of requiring a number.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "value")

  override fun fromJson(reader: JsonReader): MobileServiceDetails.Resources {
    var billingCycle: String? = null
    var convertedUnitValue: String? = null
    var id: String? = null
    var info: String? = null
    // The only local that must be non-null at the end; every other field may remain null.
    var order: Int? = null
    var total: MobileServiceDetails.Resources.TotalValue? = null
    var unitOfMeasure: String? = null
    var usageType: String? = null
    var value: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          billingCycle = nullableStringAdapter.fromJson(reader)
                  }
        1 -> {
          convertedUnitValue = nullableStringAdapter.fromJson(reader)
                  }
        2 -> {
          id = nullableStringAdapter.fromJson(reader)
                  }
        3 -> {
          info = nullableStringAdapter.fromJson(reader)
                  }
        4 -> {
          // A present order key whose adapter returns null fails immediately; an absent key is
          // caught at construction instead.
          order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order",
              reader)
                  }
        5 -> {
          total = resources_TotalValueAdapter.fromJson(reader)
                  }
        6 -> {
          unitOfMeasure = nullableStringAdapter.fromJson(reader)
                  }
        7 -> {
          usageType = nullableStringAdapter.fromJson(reader)
                  }
        8 -> {
          value = nullableFloatAdapter.fromJson(reader)
                  }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An entry such as {"order":2,"value":1.5} produces Resources with order 2, value 1.5f and
    // every other field null. Omitting order throws missingProperty.
    return MobileServiceDetails.Resources(
        billingCycle = billingCycle,
        convertedUnitValue = convertedUnitValue,
        id = id,
        info = info,
        order = order ?: throw Util.missingProperty("order", "order", reader),
        total = total,
        unitOfMeasure = unitOfMeasure,
        usageType = usageType,
        value = value
          )
  }

  override fun toJson(writer: JsonWriter, value: MobileServiceDetails.Resources?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
          }
    writer.beginObject()
    writer.name("billingCycle")
    nullableStringAdapter.toJson(writer, value.billingCycle)
    writer.name("convertedUnitValue")
    nullableStringAdapter.toJson(writer, value.convertedUnitValue)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.name("info")
    nullableStringAdapter.toJson(writer, value.info)
    writer.name("order")
    intAdapter.toJson(writer, value.order)
    writer.name("tmaProductSpecCharacteristicValueData")
    resources_TotalValueAdapter.toJson(writer, value.total)
    writer.name("unitOfMeasure")
    nullableStringAdapter.toJson(writer, value.unitOfMeasure)
    writer.name("usageType")
    nullableStringAdapter.toJson(writer, value.usageType)
    writer.name("value")
    nullableFloatAdapter.toJson(writer, value.value)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(MobileServiceDetails.Resources)"
}
