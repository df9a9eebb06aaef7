/*
 * Maps MobileService to and from JSON with Moshi. fromJson reads the object name by name, routing
 * each known name through one shared nullable String adapter or, for contractDuration, the Int
 * adapter, and skipping any other name. The six values are then passed positionally to the
 * constructor. toJson emits the same six names in the same order, so a round trip keeps every
 * known field and drops unknown ones.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MobileServiceJsonAdapter(moshi: Moshi) : JsonAdapter<MobileService>() {
    /**
     * Indices returned by selectName follow this order, so reordering it without the when branches
     * would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "billingAccountId",
        "contractDuration",
        "productCode",
        "productName",
        "startDate",
        "subscriberIdentity"
    )

    /**
     * One adapter serves all five string fields; the name argument only labels errors.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "billingAccountId")

    /**
     * The boxed Int lets a JSON null become a null duration instead of an error.
     */
    private val intAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "contractDuration")

    override fun toString(): String {
        return "GeneratedJsonAdapter(MobileService)"
    }

    override fun fromJson(reader: JsonReader): MobileService {
        var billingAccountId: String? = null
        var contractDuration: Int? = null
        var productCode: String? = null
        var productName: String? = null
        var startDate: String? = null
        var subscriberIdentity: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> billingAccountId = stringAdapter.fromJson(reader)
                1 -> contractDuration = intAdapter.fromJson(reader)
                2 -> productCode = stringAdapter.fromJson(reader)
                3 -> productName = stringAdapter.fromJson(reader)
                4 -> startDate = stringAdapter.fromJson(reader)
                5 -> subscriberIdentity = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The arguments are positional, so their order must match the MobileService constructor
        // parameters.
        return MobileService(
            billingAccountId,
            contractDuration,
            productCode,
            productName,
            startDate,
            subscriberIdentity
        )
    }

    override fun toJson(writer: JsonWriter, value: MobileService?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null properties still go through the adapters; whether their names appear depends on the
        // writer's serializeNulls setting.
        writer.beginObject()
        writer.name("billingAccountId")
        stringAdapter.toJson(writer, value.billingAccountId)
        writer.name("contractDuration")
        intAdapter.toJson(writer, value.contractDuration)
        writer.name("productCode")
        stringAdapter.toJson(writer, value.productCode)
        writer.name("productName")
        stringAdapter.toJson(writer, value.productName)
        writer.name("startDate")
        stringAdapter.toJson(writer, value.startDate)
        writer.name("subscriberIdentity")
        stringAdapter.toJson(writer, value.subscriberIdentity)
        writer.endObject()
    }
}
