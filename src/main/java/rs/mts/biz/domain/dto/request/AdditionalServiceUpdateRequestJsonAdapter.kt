/*
 * Reads and writes AdditionalServiceUpdateRequest as JSON. fromJson collects the three keys in any
 * order and rejects an explicit null for either list at once. After the object ends it rejects a
 * missing list, so every result carries both lists. toJson writes profile, activeServices and
 * limits in that order.
 */
package rs.mts.biz.domain.dto.request

import rs.mts.biz.domain.dto.AdditionalServicesResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Objects

class AdditionalServiceUpdateRequestJsonAdapter(moshi: Moshi) : JsonAdapter<AdditionalServiceUpdateRequest>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("profile", "activeServices", "limits")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "profile"
    )
    /**
     * It is built from MutableList because a Kotlin List maps to the same java.util.List class.
     */
    private val stringListAdapter: JsonAdapter<List<String?>> = moshi.adapter(
        Types.newParameterizedType(
            MutableList::class.java, String::class.java
        ), emptySet(), "activeServices"
    )
    /**
     * Each element is converted by whatever adapter this Moshi instance returns for Limit.
     */
    private val limitListAdapter: JsonAdapter<List<AdditionalServicesResponse.AdditionalServicesData.Limit?>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                AdditionalServicesResponse.AdditionalServicesData.Limit::class.java
            ), emptySet(), "limits"
        )

    override fun fromJson(reader: JsonReader): AdditionalServiceUpdateRequest {
        var profile: String? = null
        var activeServices: List<String?>? = null
        var limits: List<AdditionalServicesResponse.AdditionalServicesData.Limit?>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> profile = stringAdapter.fromJson(reader)
                1 -> {
                    // An explicit null fails here, reporting the reader's position; a missing key
                    // is caught only after endObject below.
                    activeServices = stringListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "activeServices", "activeServices", reader
                        )
                }
                2 -> {
                    limits = limitListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("limits", "limits", reader)
                }
                -1 -> {
                    // Unknown keys are dropped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The check runs after the loop because keys can arrive in any order; for example,
        // {"limits":[]} alone fails here, naming activeServices.
        if (activeServices == null) {
            throw Util.missingProperty("activeServices", "activeServices", reader)
        }
        if (limits == null) {
            throw Util.missingProperty("limits", "limits", reader)
        }
        // For duplicate keys the last value read wins, since each branch overwrites its local.
        return AdditionalServiceUpdateRequest(profile, activeServices, limits)
    }

    override fun toJson(writer: JsonWriter, value: AdditionalServiceUpdateRequest?) {
        // A null value throws a NullPointerException carrying the message above rather than
        // writing JSON null.
        val v = Objects.requireNonNull<AdditionalServiceUpdateRequest>(value, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("profile")
        stringAdapter.toJson(writer, v.profile)
        writer.name("activeServices")
        stringListAdapter.toJson(writer, v.activeServices)
        writer.name("limits")
        limitListAdapter.toJson(writer, v.limits)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AdditionalServiceUpdateRequest)"
}
