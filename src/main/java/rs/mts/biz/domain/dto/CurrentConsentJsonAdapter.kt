/*
 * Converts between a JSON object with the keys code, consentGivenDate and consentWithdrawnDate and
 * a CurrentConsent whose three values are nullable strings. fromJson matches each key against a
 * fixed option table and hands its value to one shared string adapter. toJson writes the same
 * three keys in that order. The Moshi instance is used only at construction, to obtain that
 * adapter.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

internal class CurrentConsentJsonAdapter(moshi: Moshi) : JsonAdapter<CurrentConsent>() {
    /**
     * selectName returns a matched name's index in this list, and the branches 0 to 2 in fromJson
     * depend on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "consentGivenDate", "consentWithdrawnDate")

    /**
     * One nullable String adapter serves all three fields. The last argument is only a field-name
     * hint that Moshi uses in lookup error messages.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java,
        emptySet(),
        "code"
    )

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): CurrentConsent {
        var code: String? = null
        var consentGivenDate: String? = null
        var consentWithdrawnDate: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> code = stringAdapter.fromJson(reader)
                1 -> consentGivenDate = stringAdapter.fromJson(reader)
                2 -> consentWithdrawnDate = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CurrentConsent(
            code = code,
            consentGivenDate = consentGivenDate,
            consentWithdrawnDate = consentWithdrawnDate
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: CurrentConsent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("consentGivenDate")
        stringAdapter.toJson(writer, value_.consentGivenDate)
        writer.name("consentWithdrawnDate")
        stringAdapter.toJson(writer, value_.consentWithdrawnDate)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CurrentConsent)"
}
