/*
 * Builds the whole paged response from JSON with Moshi. Pagination, results and sorts are each
 * delegated to an adapter obtained from the Moshi instance, so nested Pagination, MobileService
 * and Sort objects are decoded by their own adapters. fromJson collects the three values, skipping
 * unknown names, then constructs the response. toJson writes them back under the same names. An
 * absent key leaves the matching property null.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class MobileServiceResponseJsonAdapter(moshi: Moshi) : JsonAdapter<MobileServiceResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "pagination",
        "results",
        "sorts"
    )

    private val paginationAdapter: JsonAdapter<MobileServiceResponse.Pagination?> =
        moshi.adapter(MobileServiceResponse.Pagination::class.java, emptySet(), "pagination")

    /**
     * The parameterized List<MobileService> type makes Moshi supply a collection adapter that
     * decodes each element with the MobileService adapter.
     */
    private val resultsAdapter: JsonAdapter<List<MobileService>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, MobileService::class.java),
            emptySet(),
            "results"
        )

    private val sortsAdapter: JsonAdapter<List<MobileServiceResponse.Sort>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, MobileServiceResponse.Sort::class.java),
            emptySet(),
            "sorts"
        )

    override fun toString(): String {
        return "GeneratedJsonAdapter(MobileServiceResponse)"
    }

    override fun fromJson(reader: JsonReader): MobileServiceResponse {
        // Each variable stays null unless its name appears in the object.
        var pagination: MobileServiceResponse.Pagination? = null
        var results: List<MobileService>? = null
        var sorts: List<MobileServiceResponse.Sort>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> pagination = paginationAdapter.fromJson(reader)
                1 -> results = resultsAdapter.fromJson(reader)
                2 -> sorts = sortsAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MobileServiceResponse(
            pagination,
            results,
            sorts
        )
    }

    /**
     * Only the response itself must be non-null; the nested adapters receive whatever the
     * properties hold, including null.
     */
    override fun toJson(writer: JsonWriter, value: MobileServiceResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pagination")
        paginationAdapter.toJson(writer, value.pagination)
        writer.name("results")
        resultsAdapter.toJson(writer, value.results)
        writer.name("sorts")
        sortsAdapter.toJson(writer, value.sorts)
        writer.endObject()
    }
}
