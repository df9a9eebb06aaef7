/*
 * Reads and writes AddOnsResponse.AddOnGroup.AddonWrapper.Addon, an object with eight optional
 * fields. Four are lists, each handled by a list adapter Moshi builds for its element type, and
 * four are strings that share one string adapter. fromJson fills one local per field from
 * whichever keys are present, skips unknown keys, and calls the constructor positionally. toJson
 * writes all eight keys in the order of the options table. Nothing is validated, so an empty
 * object {} decodes to an Addon whose fields are all null.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AddOnsResponse_AddOnGroup_AddonWrapper_AddonJsonAdapter(moshi: Moshi) :
    JsonAdapter<AddOnsResponse.AddOnGroup.AddonWrapper.Addon>() {
    /**
     * Indices 0 to 7 are the when branches in fromJson, and the constructor call and toJson follow
     * the same order. For example, "name" is index 4, so when selectName returns 4 the value goes
     * into name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bundledPricePlans",
        "categories", "classifications", "code", "name", "productOfferingType",
        "tmaProductSpecCharacteristicGroups", "url")

    private val bundledPricePlansAdapter: JsonAdapter<List<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan::class.java), emptySet(),
            "bundledPricePlans")

    /**
     * Category elements go through whatever adapter Moshi supplies for Category, the same type
     * AddOnGroup uses for its parent and sub category.
     */
    private val categoriesAdapter: JsonAdapter<List<Category>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Category::class.java),
            emptySet(), "categories")

    private val classificationsAdapter: JsonAdapter<List<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.Classification>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            AddOnsResponse.AddOnGroup.AddonWrapper.Addon.Classification::class.java), emptySet(),
            "classifications")

    /**
     * This one adapter serves code, name, productOfferingType and url. "code" is only the field
     * name passed to Moshi for its messages.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "code")

    private val tmaProductSpecCharacteristicGroupsAdapter:
            JsonAdapter<List<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.TmaProductSpecCharacteristicGroup>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            AddOnsResponse.AddOnGroup.AddonWrapper.Addon.TmaProductSpecCharacteristicGroup::class.java),
            emptySet(), "tmaProductSpecCharacteristicGroups")

    override fun fromJson(reader: JsonReader): AddOnsResponse.AddOnGroup.AddonWrapper.Addon {
        reader.beginObject()
        var bundledPricePlans: List<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.BundledPricePlan>? =
            null
        var categories: List<Category>? = null
        var classifications: List<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.Classification>? =
            null
        var code: String? = null
        var name: String? = null
        var productOfferingType: String? = null
        var tmaProductSpecCharacteristicGroups: List<AddOnsResponse.AddOnGroup.AddonWrapper.Addon.TmaProductSpecCharacteristicGroup>? =
            null
        var url: String? = null
        // Each branch reads its whole value before the next hasNext, which keeps the reader
        // positioned at a name. A duplicate key overwrites the earlier value. An unknown key is
        // skipped name first, then value, because selectName does not consume a name it cannot
        // match.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> bundledPricePlans = bundledPricePlansAdapter.fromJson(reader)
                1 -> categories = categoriesAdapter.fromJson(reader)
                2 -> classifications = classificationsAdapter.fromJson(reader)
                3 -> code = stringAdapter.fromJson(reader)
                4 -> name = stringAdapter.fromJson(reader)
                5 -> productOfferingType = stringAdapter.fromJson(reader)
                6 -> tmaProductSpecCharacteristicGroups = tmaProductSpecCharacteristicGroupsAdapter.fromJson(
                    reader)
                7 -> url = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The arguments are positional, so their order must match the parameter order of the Addon
        // constructor.
        return AddOnsResponse.AddOnGroup.AddonWrapper.Addon(
            bundledPricePlans,
            categories,
            classifications,
            code,
            name,
            productOfferingType,
            tmaProductSpecCharacteristicGroups,
            url
        )
    }

    /**
     * A null addon throws rather than being written as JSON null. Null fields inside a non-null
     * addon are still passed to their adapters under their keys.
     */
    override fun toJson(
        writer: JsonWriter,
        addon: AddOnsResponse.AddOnGroup.AddonWrapper.Addon?
    ) {
        if (addon == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bundledPricePlans")
        bundledPricePlansAdapter.toJson(writer, addon.bundledPricePlans)
        writer.name("categories")
        categoriesAdapter.toJson(writer, addon.categories)
        writer.name("classifications")
        classificationsAdapter.toJson(writer, addon.classifications)
        writer.name("code")
        stringAdapter.toJson(writer, addon.code)
        writer.name("name")
        stringAdapter.toJson(writer, addon.name)
        writer.name("productOfferingType")
        stringAdapter.toJson(writer, addon.productOfferingType)
        writer.name("tmaProductSpecCharacteristicGroups")
        tmaProductSpecCharacteristicGroupsAdapter.toJson(writer,
            addon.tmaProductSpecCharacteristicGroups)
        writer.name("url")
        stringAdapter.toJson(writer, addon.url)
        writer.endObject()
    }

    /**
     * The capacity argument only presizes the builder. The resulting text does not depend on it.
     */
    override fun toString(): String = buildString(62) {
        append("GeneratedJsonAdapter(").append("AddOnsResponse.AddOnGroup.AddonWrapper.Addon").append(')')
    }
}
