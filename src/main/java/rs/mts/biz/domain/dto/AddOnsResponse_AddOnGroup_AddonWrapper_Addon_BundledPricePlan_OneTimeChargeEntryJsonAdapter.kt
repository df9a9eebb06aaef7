/*
 * Reads and writes
 * AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.OneTimeChargeEntry, an object with
 * an optional billingTime and an optional price. Each part is delegated to the adapter Moshi
 * supplies for its type, so any required-field checks on those parts happen in those adapters, not
 * here. fromJson gathers both values and skips unknown keys before building the entry. toJson
 * writes billingTime and then price.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AddOnsResponse_AddOnGroup_AddonWrapper_Addon_BundledPricePlan_OneTimeChargeEntryJsonAdapter(moshi: Moshi) :
    JsonAdapter<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.OneTimeChargeEntry>() {
    /**
     * Index 0 is billingTime and index 1 is price. These must stay in step with the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("billingTime", "price")

    private val billingTimeAdapter: JsonAdapter<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.OneTimeChargeEntry.BillingTime> =
        moshi.adapter(AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.OneTimeChargeEntry.BillingTime::class.java,
            emptySet(), "billingTime")

    private val priceAdapter:
            JsonAdapter<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.OneTimeChargeEntry.Price> =
        moshi.adapter(AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.OneTimeChargeEntry.Price::class.java,
            emptySet(), "price")

    /**
     * Neither field is checked, so {} decodes to an entry with billingTime and price both null. An
     * error thrown by a delegate adapter, for example over a missing required field inside price,
     * propagates out of this method.
     */
    override fun fromJson(reader: JsonReader): AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.OneTimeChargeEntry {
        reader.beginObject()
        var billingTime: AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.OneTimeChargeEntry.BillingTime? =
            null
        var price: AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.OneTimeChargeEntry.Price? =
            null
        while (reader.hasNext()) {
            // selectName returns -1 for an unmatched key without consuming it, hence skipName
            // before skipValue.
            when (reader.selectName(options)) {
                0 -> billingTime = billingTimeAdapter.fromJson(reader)
                1 -> price = priceAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.OneTimeChargeEntry(
            billingTime,
            price
        )
    }

    /**
     * A null entry throws instead of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, oneTimeChargeEntry: AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.OneTimeChargeEntry?) {
        if (oneTimeChargeEntry == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("billingTime")
        billingTimeAdapter.toJson(writer, oneTimeChargeEntry.billingTime)
        writer.name("price")
        priceAdapter.toJson(writer, oneTimeChargeEntry.price)
        writer.endObject()
    }

    /**
     * The capacity argument only presizes the builder.
     */
    override fun toString(): String = buildString(81) {
        append("GeneratedJsonAdapter(").append("AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.OneTimeChargeEntry").append(')')
    }
}
