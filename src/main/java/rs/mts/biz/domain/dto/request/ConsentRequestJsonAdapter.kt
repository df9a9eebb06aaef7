/*
 * Reads and writes ConsentRequest as JSON, requiring both keys with non-null string values.
 * Unknown keys are ignored, and toJson always writes both keys.
 */
package rs.mts.biz.domain.dto.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

class ConsentRequestJsonAdapter(moshi: Moshi) : JsonAdapter<ConsentRequest>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("consentTemplateId", "consentTemplateVersion")

    /**
     * The adapter is typed as a non-null String, yet fromJson still treats a null result as an
     * error.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "consentTemplateId")

    override fun fromJson(reader: JsonReader): ConsentRequest {
        var consentTemplateId: String? = null
        var consentTemplateVersion: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    consentTemplateId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "consentTemplateId", "consentTemplateId", reader
                        )
                }
                1 -> {
                    // Errors report the property name version first and the JSON key second, so
                    // messages show both spellings.
                    consentTemplateVersion = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "version", "consentTemplateVersion", reader
                        )
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A key that never appeared leaves its local null; {"consentTemplateId":"x"} alone passes
        // this check and fails at the next one, naming version.
        if (consentTemplateId == null) {
            throw Util.missingProperty("consentTemplateId", "consentTemplateId", reader)
        }
        if (consentTemplateVersion == null) {
            throw Util.missingProperty("version", "consentTemplateVersion", reader)
        }
        // After the two checks, both locals are smart-cast to non-null String.
        return ConsentRequest(consentTemplateId, consentTemplateVersion)
    }

    override fun toJson(writer: JsonWriter, value: ConsentRequest?) {
        // A null value throws a NullPointerException instead of writing JSON null.
        val v = Objects.requireNonNull<ConsentRequest>(value, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("consentTemplateId")
        stringAdapter.toJson(writer, v.consentTemplateId)
        writer.name("consentTemplateVersion")
        stringAdapter.toJson(writer, v.version)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ConsentRequest)"
}
