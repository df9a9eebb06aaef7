/*
 * Reads and writes AddOnsResponse.AddOnGroup.AddonWrapper objects, the elements of an AddOnGroup's
 * addons list. fromJson collects addon, isActive and subscriptionStatus by key name. isActive is
 * the only required value: it must be present and non-null, or decoding throws. toJson writes all
 * three keys in a fixed order through the same delegate adapters.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AddOnsResponse_AddOnGroup_AddonWrapperJsonAdapter(moshi: Moshi) :
    JsonAdapter<AddOnsResponse.AddOnGroup.AddonWrapper>() {
    private val options: JsonReader.Options = JsonReader.Options.of("addon",
        "isActive", "subscriptionStatus")

    private val addonAdapter: JsonAdapter<AddOnsResponse.AddOnGroup.AddonWrapper.Addon> =
        moshi.adapter(AddOnsResponse.AddOnGroup.AddonWrapper.Addon::class.java, emptySet(), "addon")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isActive")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "subscriptionStatus")

    override fun fromJson(reader: JsonReader): AddOnsResponse.AddOnGroup.AddonWrapper {
        // Stays null until an isActive key is read, so a null after the loop means the key never
        // appeared.
        var booleanValue: Boolean? = null
        reader.beginObject()
        var addon: AddOnsResponse.AddOnGroup.AddonWrapper.Addon? = null
        var subscriptionStatus: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> addon = addonAdapter.fromJson(reader)
                // There are two separate failures. {"isActive": null} throws here through
                // unexpectedNull. An object with no isActive key gets through the loop and throws
                // through missingProperty after endObject.
                1 -> {
                    booleanValue = booleanAdapter.fromJson(reader)
                    if (booleanValue == null) {
                        throw Util.unexpectedNull("isActive", "isActive", reader)
                    }
                }
                // addon and subscriptionStatus have no such checks, so if they are absent or null
                // they reach the constructor as null.
                2 -> subscriptionStatus = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (booleanValue == null) {
            throw Util.missingProperty("isActive", "isActive", reader)
        }
        return AddOnsResponse.AddOnGroup.AddonWrapper(
            addon,
            booleanValue,
            subscriptionStatus
        )
    }

    /**
     * A null wrapper is refused with an exception. Callers that need to write null must wrap this
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, addon: AddOnsResponse.AddOnGroup.AddonWrapper?) {
        if (addon == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("addon")
        addonAdapter.toJson(writer, addon.addon)
        writer.name("isActive")
        booleanAdapter.toJson(writer, addon.isActive)
        writer.name("subscriptionStatus")
        stringAdapter.toJson(writer, addon.subscriptionStatus)
        writer.endObject()
    }

    /**
     * The capacity argument only presizes the builder, because StringBuilder grows as needed. The
     * returned text is the same either way.
     */
    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("AddOnsResponse.AddOnGroup.AddonWrapper").append(')')
    }
}
