/*
 * Converts a TotalValue between JSON and its Kotlin form using Moshi. fromJson walks the object's
 * names, matches each against options, and passes each value to a string or float adapter built
 * once from the Moshi instance given to the constructor. toJson writes the four names in a fixed
 * order. Every field is nullable, so a missing name just leaves null and no defaults or masks are
 * needed.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MobileServiceDetails_Resources_TotalValueJsonAdapter(moshi: Moshi) :
    JsonAdapter<MobileServiceDetails.Resources.TotalValue>() {
    /**
     * selectName returns an index into this list, so its order must match the fromJson branches (0
     * id, 1 unitOfMeasurment, 2 unitOfMeasurmentName, 3 value).
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "unitOfMeasurment",
        "unitOfMeasurmentName",
        "value"
    )

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * The boxed Float type lets a JSON null read as null rather than fail on a primitive.
     */
    private val floatAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "value")

    override fun toString(): String {
        return "GeneratedJsonAdapter(MobileServiceDetails.Resources.TotalValue)"
    }

    override fun fromJson(reader: JsonReader): MobileServiceDetails.Resources.TotalValue {
        var id: String? = null
        var unitOfMeasurment: String? = null
        var unitOfMeasurmentName: String? = null
        var value: Float? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader)
                1 -> unitOfMeasurment = stringAdapter.fromJson(reader)
                2 -> unitOfMeasurmentName = stringAdapter.fromJson(reader)
                3 -> value = floatAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Names that never appeared stay null here, and a repeated name keeps the last value read,
        // since each branch simply overwrites its variable.
        return MobileServiceDetails.Resources.TotalValue(
            id,
            unitOfMeasurment,
            unitOfMeasurmentName,
            value
        )
    }

    override fun toJson(writer: JsonWriter, value: MobileServiceDetails.Resources.TotalValue?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("unitOfMeasurment")
        stringAdapter.toJson(writer, value.unitOfMeasurement)
        writer.name("unitOfMeasurmentName")
        stringAdapter.toJson(writer, value.unitOfMeasurementName)
        writer.name("value")
        floatAdapter.toJson(writer, value.value)
        writer.endObject()
    }
}
