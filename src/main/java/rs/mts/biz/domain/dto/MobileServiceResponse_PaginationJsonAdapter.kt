/*
 * Decodes and encodes Pagination with Moshi, keeping the Kotlin defaults for page and totalPages
 * when those names are absent. fromJson records in mask0 which defaulted parameters were read.
 * When both were read, it calls the normal constructor. Otherwise it calls Kotlin's synthetic
 * default-arguments constructor by reflection and caches it in constructorRef. Because hasNextPage
 * is computed in the constructor, it follows whichever page and totalPages end up being used.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class MobileServiceResponse_PaginationJsonAdapter(moshi: Moshi) :
    JsonAdapter<MobileServiceResponse.Pagination>() {
    @Volatile
    private var constructorRef: Constructor<MobileServiceResponse.Pagination>? = null

    private val options: JsonReader.Options = JsonReader.Options.of(
        "count",
        "page",
        "totalCount",
        "totalPages"
    )

    private val countAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "count")

    /**
     * This non-null Int adapter is shared by page and totalPages.
     */
    private val pageAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "page")

    override fun toString(): String {
        return "GeneratedJsonAdapter(MobileServiceResponse.Pagination)"
    }

    override fun fromJson(reader: JsonReader): MobileServiceResponse.Pagination {
        var count: Int? = null
        var page: Int? = 0
        var totalCount: Int? = null
        var totalPages: Int? = 0
        // All bits start set. Clearing bit 0x2 marks page as read and clearing bit 0x8 marks
        // totalPages, matching their parameter positions 1 and 3.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    count = countAdapter.fromJson(reader)
                }

                1 -> {
                    page = pageAdapter.fromJson(reader)
                        ?: throw Util.missingProperty("page", "page", reader)
                    mask0 = mask0 and 0x2.inv()
                }

                2 -> {
                    totalCount = countAdapter.fromJson(reader)
                }

                3 -> {
                    totalPages = pageAdapter.fromJson(reader)
                        ?: throw Util.missingProperty("totalPages", "totalPages", reader)
                    mask0 = mask0 and 0x8.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With both names present, -1 with bits 0x2 and 0x8 cleared is 0xFFFFFFF5, so the plain
        // constructor runs. With only page present, mask0 is 0xFFFFFFFD; bit 0x8 stays set, so
        // totalPages takes its default of 0. Bits 0x1 and 0x4 belong to count and totalCount,
        // which have no defaults, so they stay set without changing the outcome.
        return if (mask0 == 0xFFFFFFF5.toInt()) {
            MobileServiceResponse.Pagination(
                count = count,
                page = page!!,
                totalCount = totalCount,
                totalPages = totalPages!!
            )
        } else {
            val localConstructor: Constructor<MobileServiceResponse.Pagination> = constructorRef
                ?: MobileServiceResponse.Pagination::class.java.getDeclaredConstructor(
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also { constructorRef = it }
            // The trailing null fills the DefaultConstructorMarker parameter.
            localConstructor.newInstance(count, page, totalCount, totalPages, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: MobileServiceResponse.Pagination?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("count")
        countAdapter.toJson(writer, value.count)
        writer.name("page")
        pageAdapter.toJson(writer, value.page)
        writer.name("totalCount")
        countAdapter.toJson(writer, value.totalCount)
        writer.name("totalPages")
        pageAdapter.toJson(writer, value.totalPages)
        writer.endObject()
    }
}
