/*
 * Converts PrivacyPolicyConsent to and from JSON through Moshi, handing each field to a
 * type-specific adapter obtained once in the constructor. fromJson reads keys in any order into
 * locals. It then builds the object either directly or, when required is absent, through Kotlin's
 * synthetic default-argument constructor, so that required falls back to false. toJson writes all
 * five keys in a fixed order. The order of the options list defines the indexes that selectName
 * returns in fromJson.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PrivacyPolicyConsentJsonAdapter(moshi: Moshi) : JsonAdapter<PrivacyPolicyConsent>() {

    val options: JsonReader.Options = JsonReader.Options.of("currentConsent", "description",
            "id", "required", "version")

    val currentConsentAdapter: JsonAdapter<CurrentConsent?> = moshi.adapter(CurrentConsent::class.java,
            emptySet(), "currentConsent")

    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "description")

    val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "required")

    val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "version")

    /**
     * Holds the default-argument constructor, looked up by reflection and cached after the first
     * fromJson that needs it; volatile so that a value cached by one thread is seen by others.
     */
    @Volatile
    var constructorRef: Constructor<PrivacyPolicyConsent>? = null

    override fun toString(): String = "GeneratedJsonAdapter(PrivacyPolicyConsent)"

    override fun fromJson(reader: JsonReader): PrivacyPolicyConsent {
        reader.beginObject()
        // Bit 3 stands for the required parameter. All bits start set, and reading the required
        // key clears that bit, even when its value is null.
        var bitMask = -1
        var currentConsent: CurrentConsent? = null
        var description: String? = null
        var id: String? = null
        var required: Boolean? = null
        var version: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> currentConsent = currentConsentAdapter.fromJson(reader)
                // A JSON null here throws unexpectedNull, while an absent key is reported after
                // endObject by missingProperty.
                1 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description", "description", reader)
                2 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                3 -> {
                    required = booleanAdapter.fromJson(reader)
                    bitMask = bitMask and 0xFFFFFFF7.toInt()
                }
                4 -> version = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
                        "version", reader)
            }
        }
        reader.endObject()
        // Example: {"description":"d","id":"i","version":2} leaves bitMask at -1, so the synthetic
        // constructor receives the mask and substitutes required = false. With "required":null the
        // mask equals 0xFFFFFFF7, and the direct call below keeps required as null.
        if (bitMask != 0xFFFFFFF7.toInt()) {
            // The parameter list mirrors the synthetic constructor: the five properties, then one
            // int mask, then the marker, which is passed as null.
            val boundConstructor = constructorRef ?: PrivacyPolicyConsent::class.java.getDeclaredConstructor(
                    CurrentConsent::class.java, String::class.java, String::class.java, Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { constructorRef = it }
            return boundConstructor.newInstance(currentConsent, description ?: throw Util.missingProperty("description",
                    "description", reader), id ?: throw Util.missingProperty("id", "id", reader), required,
                    version ?: throw Util.missingProperty("version", "version", reader), bitMask, null)
        }
        return PrivacyPolicyConsent(currentConsent, description ?: throw Util.missingProperty("description",
                "description", reader), id ?: throw Util.missingProperty("id", "id", reader), required, version ?:
        throw Util.missingProperty("version", "version", reader))
    }

    override fun toJson(writer: JsonWriter, value: PrivacyPolicyConsent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("currentConsent")
        currentConsentAdapter.toJson(writer, value.currentConsent)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("required")
        booleanAdapter.toJson(writer, value.required)
        writer.name("version")
        intAdapter.toJson(writer, value.version)
        writer.endObject()
    }
}
