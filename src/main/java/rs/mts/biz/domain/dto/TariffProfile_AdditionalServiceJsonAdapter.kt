/*
 * Converts TariffProfile.AdditionalService to and from JSON through Moshi, using one nullable
 * String adapter for the four text fields and an Int adapter for order. fromJson gathers keys in
 * any order, drops unknown ones and builds the object after the closing brace. toJson writes all
 * five keys in constructor order. The computed isActive is never written.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TariffProfile_AdditionalServiceJsonAdapter(moshi: Moshi) : JsonAdapter<TariffProfile.AdditionalService>() {
    val options: JsonReader.Options =
        JsonReader.Options.of("code", "displayName", "order", "status", "dependsOn")
    val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "code")
    val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "order")

    override fun fromJson(reader: JsonReader): TariffProfile.AdditionalService {
        var code: String? = null
        var displayName: String? = null
        var order: Int? = null
        var status: String? = null
        var dependsOn: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // The indexes follow the options list: 0 code, 1 displayName, 2 order, 3 status, 4
            // dependsOn.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> code = nullableStringAdapter.fromJson(reader)
                1 -> displayName = nullableStringAdapter.fromJson(reader)
                // order is the one required field. A JSON null fails here with unexpectedNull, and
                // a missing key fails after endObject with missingProperty.
                2 -> order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order",
                    "order", reader)
                3 -> status = nullableStringAdapter.fromJson(reader)
                4 -> dependsOn = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // A repeated key keeps its last value, since each branch simply overwrites its local.
        return TariffProfile.AdditionalService(code, displayName, order ?:
        throw Util.missingProperty("order", "order", reader), status, dependsOn)
    }

    /**
     * Throws rather than writing null; callers that need null support wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: TariffProfile.AdditionalService?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        nullableStringAdapter.toJson(writer, value.code)
        writer.name("displayName")
        nullableStringAdapter.toJson(writer, value.displayName)
        writer.name("order")
        intAdapter.toJson(writer, value.order)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value.status)
        writer.name("dependsOn")
        nullableStringAdapter.toJson(writer, value.dependsOn)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(TariffProfile.AdditionalService)"
    }
}
