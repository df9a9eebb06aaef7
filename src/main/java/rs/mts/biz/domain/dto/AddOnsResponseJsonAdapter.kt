/*
 * Reads and writes AddOnsResponse with Moshi's streaming API. The constructor builds a list
 * adapter for the groups and an adapter for PhoneNumberStatus. fromJson loops over the object's
 * keys and matches them through options, and toJson writes both keys in a fixed order. Keys may
 * arrive in any order and unknown ones are skipped; construction waits until endObject so that
 * both fields are known.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.ParameterizedType

class AddOnsResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AddOnsResponse>() {

    /**
     * selectName returns 0 for the first name and 1 for the second, matching the branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "extendedAddonCollection",
        "msisdnInfo"
    )

    private val addOnGroupsAdapter: JsonAdapter<List<AddOnsResponse.AddOnGroup>?>

    private val statusAdapter: JsonAdapter<PhoneNumberStatus>

    init {
        val type: ParameterizedType = Types.newParameterizedType(
            List::class.java,
            AddOnsResponse.AddOnGroup::class.java
        )
        val noAnnotations = emptySet<Annotation>()
        addOnGroupsAdapter = moshi.adapter(type, noAnnotations, "addOnGroups")
        statusAdapter = moshi.adapter(PhoneNumberStatus::class.java, noAnnotations, "status")
    }

    override fun fromJson(reader: JsonReader): AddOnsResponse {
        reader.beginObject()
        var addOnGroups: List<AddOnsResponse.AddOnGroup>? = null
        var status: PhoneNumberStatus? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName leaves an unmatched name unread, so both the name and its value
                    // must be skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                // A null list is kept, and if the key repeats, the later value replaces the
                // earlier one.
                0 -> addOnGroups = addOnGroupsAdapter.fromJson(reader)
                1 -> status =
                    statusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "msisdnInfo", reader)
            }
        }
        reader.endObject()
        // status can only be null here if msisdnInfo never appeared, since an explicit null has
        // already thrown above.
        return AddOnsResponse(addOnGroups, status ?: throw Util.missingProperty("status", "msisdnInfo", reader))
    }

    override fun toJson(writer: JsonWriter, value: AddOnsResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("extendedAddonCollection")
        addOnGroupsAdapter.toJson(writer, value.addOnGroups)
        writer.name("msisdnInfo")
        statusAdapter.toJson(writer, value.status)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AddOnsResponse)"
}
