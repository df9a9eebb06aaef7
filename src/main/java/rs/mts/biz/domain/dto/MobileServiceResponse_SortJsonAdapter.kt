/*
 * Reads and writes a Sort with Moshi. fromJson matches the asc and code names against options,
 * decodes each through a nullable Boolean or String adapter and skips anything else, then builds
 * the Sort. toJson writes both names back in the same order. There are no defaults, so a missing
 * name simply leaves its property null.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MobileServiceResponse_SortJsonAdapter(moshi: Moshi) : JsonAdapter<MobileServiceResponse.Sort>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "asc",
        "code"
    )

    /**
     * The boxed Boolean keeps a JSON null as null instead of failing on a primitive.
     */
    private val ascAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "asc")

    private val codeAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "code")

    override fun toString(): String {
        return "GeneratedJsonAdapter(MobileServiceResponse.Sort)"
    }

    override fun fromJson(reader: JsonReader): MobileServiceResponse.Sort {
        var asc: Boolean? = null
        var code: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> asc = ascAdapter.fromJson(reader)
                1 -> code = codeAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A repeated name keeps its last value, since each branch simply overwrites its variable.
        return MobileServiceResponse.Sort(
            asc,
            code
        )
    }

    override fun toJson(writer: JsonWriter, value: MobileServiceResponse.Sort?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("asc")
        ascAdapter.toJson(writer, value.asc)
        writer.name("code")
        codeAdapter.toJson(writer, value.code)
        writer.endObject()
    }
}
