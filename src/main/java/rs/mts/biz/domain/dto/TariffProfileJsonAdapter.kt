/*
 * Converts TariffProfile to and from JSON through Moshi. fromJson collects keys in any order into
 * nullable locals and calls the primary constructor once the object ends, while toJson writes the
 * five keys in a fixed order. Only order is mandatory, because it is a non-null Int with no
 * default; every other property is null when its key is missing.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TariffProfileJsonAdapter(moshi: Moshi) : JsonAdapter<TariffProfile>() {
    val options: JsonReader.Options =
        JsonReader.Options.of("code", "coreServices", "additionalServices", "displayName", "order")

    val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "code")

    /**
     * The same List<AdditionalService> adapter instance serves both coreServices and
     * additionalServices; each element goes through the adapter Moshi resolves for
     * AdditionalService.
     */
    val nullableListOfAdapter: JsonAdapter<List<TariffProfile.AdditionalService>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            TariffProfile.AdditionalService::class.java), emptySet(),
            "coreServices")

    val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "order")

    override fun fromJson(reader: JsonReader): TariffProfile {
        var code: String? = null
        var coreServices: List<TariffProfile.AdditionalService>? = null
        var additionalServices: List<TariffProfile.AdditionalService>? = null
        var displayName: String? = null
        var order: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for an unknown key, whose name
            // and value are then skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> code = nullableStringAdapter.fromJson(reader)
                1 -> coreServices = nullableListOfAdapter.fromJson(reader)
                2 -> additionalServices = nullableListOfAdapter.fromJson(reader)
                3 -> displayName = nullableStringAdapter.fromJson(reader)
                // A JSON null for order throws unexpectedNull, while an absent order throws
                // missingProperty after endObject.
                4 -> order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order",
                    "order", reader)
            }
        }
        reader.endObject()
        // Example: {"order":3,"code":"X","extra":true} yields TariffProfile("X", null, null, null,
        // 3), with the unknown key skipped.
        return TariffProfile(code, coreServices, additionalServices, displayName,
            order ?: throw Util.missingProperty("order", "order", reader))
    }

    override fun toJson(writer: JsonWriter, value: TariffProfile?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        nullableStringAdapter.toJson(writer, value.code)
        writer.name("coreServices")
        nullableListOfAdapter.toJson(writer, value.coreServices)
        writer.name("additionalServices")
        nullableListOfAdapter.toJson(writer, value.additionalServices)
        writer.name("displayName")
        nullableStringAdapter.toJson(writer, value.displayName)
        writer.name("order")
        intAdapter.toJson(writer, value.order)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(TariffProfile)"
    }
}
