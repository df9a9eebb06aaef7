/*
 * Reads and writes AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan, an object
 * holding two optional lists: one-time charge entries and recurring charge entries. Each list goes
 * through a list adapter that Moshi builds at construction from the element type. The element
 * format is therefore set by whatever adapter Moshi holds for OneTimeChargeEntry and for
 * RecurringChargeEntry. fromJson stores each recognised key, skips the rest and builds the plan.
 * toJson writes both keys in the same order.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AddOnsResponse_AddOnGroup_AddonWrapper_Addon_BundledPricePlanJsonAdapter(moshi: Moshi) :
    JsonAdapter<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan>() {
    /**
     * selectName returns 0 for oneTimeChargeEntries and 1 for recurringChargeEntries, matching the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("oneTimeChargeEntries",
        "recurringChargeEntries")

    /**
     * Types.newParameterizedType builds the full List<OneTimeChargeEntry> type at runtime. Moshi
     * needs it because List::class.java alone carries no element type.
     */
    private val oneTimeChargeEntriesAdapter: JsonAdapter<List<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.OneTimeChargeEntry>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.OneTimeChargeEntry::class.java),
            emptySet(), "oneTimeChargeEntries")

    private val recurringChargeEntriesAdapter:
            JsonAdapter<List<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.RecurringChargeEntry>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.RecurringChargeEntry::class.java),
            emptySet(), "recurringChargeEntries")

    override fun fromJson(reader: JsonReader): AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan {
        reader.beginObject()
        var oneTimeChargeEntries: List<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.OneTimeChargeEntry>? =
            null
        var recurringChargeEntries: List<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan.RecurringChargeEntry>? =
            null
        // Neither list is required. For example, {"recurringChargeEntries": []} yields a plan with
        // oneTimeChargeEntries null and an empty recurring list. A key that appears twice keeps
        // its last value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> oneTimeChargeEntries = oneTimeChargeEntriesAdapter.fromJson(reader)
                1 -> recurringChargeEntries = recurringChargeEntriesAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan(
            oneTimeChargeEntries,
            recurringChargeEntries
        )
    }

    /**
     * A null plan throws instead of being written as JSON null. Both keys are always written, each
     * list through its own adapter.
     */
    override fun toJson(writer: JsonWriter, bundledPricePlan: AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan?) {
        if (bundledPricePlan == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("oneTimeChargeEntries")
        oneTimeChargeEntriesAdapter.toJson(writer, bundledPricePlan.oneTimeChargeEntries)
        writer.name("recurringChargeEntries")
        recurringChargeEntriesAdapter.toJson(writer, bundledPricePlan.recurringChargeEntries)
        writer.endObject()
    }

    /**
     * The capacity argument only presizes the builder.
     */
    override fun toString(): String = buildString(75) {
        append("GeneratedJsonAdapter(").append("AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan").append(')')
    }
}
