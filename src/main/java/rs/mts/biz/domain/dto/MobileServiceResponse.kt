package rs.mts.biz.domain.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MobileServiceResponse(
    @Json(name = "pagination")
    var pagination: Pagination?,
    @Json(name = "results")
    var results: List<MobileService>?,
    @Json(name = "sorts")
    var sorts: List<Sort>?
) {
    /**
     * page and totalPages default to 0 when absent. hasNextPage is computed once at construction:
     * page 1 with totalPages 3 gives 2 < 3, true, and page 2 gives false. Later changes to page do
     * not update it.
     */
    @JsonClass(generateAdapter = true)
    data class Pagination(
        @Json(name = "count")
        var count: Int?,
        @Json(name = "page")
        var page: Int = 0,
        @Json(name = "totalCount")
        var totalCount: Int?,
        @Json(name = "totalPages")
        var totalPages: Int = 0
    ) {
        /**
         * Indicates if there are any next pages
         *
         * Note: Page is using zero based index, so initial value is 0,
         * but index referenced by total pages is one based
         */
        @Transient
        var hasNextPage: Boolean = page + 1 < totalPages
    }

    @JsonClass(generateAdapter = true)
    data class Sort(
        @Json(name = "asc")
        var asc: Boolean?,
        @Json(name = "code")
        var code: String?
    )
}
