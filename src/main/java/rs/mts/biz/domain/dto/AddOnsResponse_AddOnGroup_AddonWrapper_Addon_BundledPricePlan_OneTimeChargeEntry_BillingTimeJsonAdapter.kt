/*
 * Reads and writes
 * AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.OneTimeChargeEntry.BillingTime,
 * which holds three optional strings and a required Int orderNumber. fromJson reads the strings
 * through one shared adapter and the number through an Int adapter. It fails when orderNumber is
 * null or absent. toJson writes all four keys in table order.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AddOnsResponse_AddOnGroup_AddonWrapper_Addon_BundledPricePlan_OneTimeChargeEntry_BillingTimeJsonAdapter(moshi: Moshi) :
    JsonAdapter<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.OneTimeChargeEntry.BillingTime>() {
    /**
     * Indices 0 to 3 map code, name, nameInOrder and orderNumber to the when branches. The
     * constructor and toJson use the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "name",
        "nameInOrder", "orderNumber")

    /**
     * Shared by code, name and nameInOrder. "code" only labels the adapter.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "code")

    private val orderNumberAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "orderNumber")

    override fun fromJson(reader: JsonReader): AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.OneTimeChargeEntry.BillingTime {
        // Null until orderNumber is read, so a null after the loop means the key was never seen.
        var intValue: Int? = null
        reader.beginObject()
        var code: String? = null
        var name: String? = null
        var nameInOrder: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> code = stringAdapter.fromJson(reader)
                1 -> name = stringAdapter.fromJson(reader)
                2 -> nameInOrder = stringAdapter.fromJson(reader)
                // {"orderNumber": null} throws here through unexpectedNull. {"code": "x"} passes
                // the loop and throws through missingProperty after endObject. {"orderNumber": 3}
                // decodes with the three strings null.
                3 -> {
                    intValue = orderNumberAdapter.fromJson(reader)
                    if (intValue == null) {
                        throw Util.unexpectedNull("orderNumber", "orderNumber", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (intValue == null) {
            throw Util.missingProperty("orderNumber", "orderNumber", reader)
        }
        // The arguments are positional and must follow the BillingTime constructor's parameter
        // order. By this point intValue is known to be non-null.
        return AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.OneTimeChargeEntry.BillingTime(
            code,
            name,
            nameInOrder,
            intValue
        )
    }

    /**
     * A null billingTime throws rather than being written as JSON null. orderNumber is always
     * written as a number.
     */
    override fun toJson(writer: JsonWriter, billingTime: AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.OneTimeChargeEntry.BillingTime?) {
        if (billingTime == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, billingTime.code)
        writer.name("name")
        stringAdapter.toJson(writer, billingTime.name)
        writer.name("nameInOrder")
        stringAdapter.toJson(writer, billingTime.nameInOrder)
        writer.name("orderNumber")
        orderNumberAdapter.toJson(writer, billingTime.orderNumber)
        writer.endObject()
    }

    /**
     * The capacity argument only presizes the builder.
     */
    override fun toString(): String = buildString(87) {
        append("GeneratedJsonAdapter(").append("AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.OneTimeChargeEntry.BillingTime").append(')')
    }
}
