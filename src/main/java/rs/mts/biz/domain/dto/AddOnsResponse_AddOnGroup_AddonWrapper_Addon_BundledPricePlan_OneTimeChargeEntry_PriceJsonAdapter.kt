/*
 * Reads and writes
 * AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.OneTimeChargeEntry.Price, which
 * holds three optional strings and a required Double value. fromJson collects the fields by key
 * and throws if value is null or missing. toJson writes currencyIso, formattedValue, priceType and
 * value in that order. The shared string adapter leaves the relation between formattedValue and
 * value unchecked.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AddOnsResponse_AddOnGroup_AddonWrapper_Addon_BundledPricePlan_OneTimeChargeEntry_PriceJsonAdapter(moshi: Moshi) :
    JsonAdapter<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.OneTimeChargeEntry.Price>() {
    /**
     * selectName returns 3 for "value", the branch that carries the null check.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("currencyIso",
        "formattedValue", "priceType", "value")

    /**
     * One adapter serves currencyIso, formattedValue and priceType. "currencyIso" only labels it.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "currencyIso")

    private val valueAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.java, emptySet(), "value")

    override fun fromJson(reader: JsonReader): AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.OneTimeChargeEntry.Price {
        // Null until the value key is read, so a null after the loop means the key was absent.
        var doubleValue: Double? = null
        reader.beginObject()
        var currencyIso: String? = null
        var formattedValue: String? = null
        var priceType: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> currencyIso = stringAdapter.fromJson(reader)
                1 -> formattedValue = stringAdapter.fromJson(reader)
                2 -> priceType = stringAdapter.fromJson(reader)
                // {"value": null} throws here. {"currencyIso": "EUR"} passes the loop and throws
                // after endObject. {"value": 12.5} decodes with the three strings null. Both
                // errors name the property value__ and the JSON key value.
                3 -> {
                    doubleValue = valueAdapter.fromJson(reader)
                    if (doubleValue == null) {
                        throw Util.unexpectedNull("value__", "value", reader)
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
        if (doubleValue == null) {
            throw Util.missingProperty("value__", "value", reader)
        }
        // Positional arguments must follow the Price constructor's parameter order. doubleValue is
        // non-null here.
        return AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.OneTimeChargeEntry.Price(
            currencyIso,
            formattedValue,
            priceType,
            doubleValue
        )
    }

    /**
     * A null price throws rather than being written as JSON null. The number in value is always
     * written.
     */
    override fun toJson(writer: JsonWriter, price: AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.OneTimeChargeEntry.Price?) {
        if (price == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("currencyIso")
        stringAdapter.toJson(writer, price.currencyIso)
        writer.name("formattedValue")
        stringAdapter.toJson(writer, price.formattedValue)
        writer.name("priceType")
        stringAdapter.toJson(writer, price.priceType)
        writer.name("value")
        valueAdapter.toJson(writer, price.value)
        writer.endObject()
    }

    /**
     * The capacity argument only presizes the builder.
     */
    override fun toString(): String = buildString(71) {
        append("GeneratedJsonAdapter(").append("AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.OneTimeChargeEntry.Price").append(')')
    }
}
