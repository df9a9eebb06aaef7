/*
 * Models a content document made of titles and texts, a poster image, a web URL and a list of
 * named elements, plus four shortcut properties looked up from those elements by name. The nested
 * DocumentElement and Image classes hold element and image fields, all mapped from capitalised
 * JSON keys.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Document(

        @Json(name = "Title")
        var title: String?,

        @Json(name = "Lead")
        var lead: String?,

        @Json(name = "ShortDescription")
        var shortDescription: String?,

        @Json(name = "PosterPhoto")
        var posterPhoto: Image?,

        @Json(name = "DocumentElements")
        var elements: List<DocumentElement>?,

        @Json(name = "WebUrl")
        var webUrl: String?,

        ) {

    /**
     * Evaluated once in the constructor, so assigning a new elements list later does not update
     * this or the other three lookups.
     */
    val linkName = findElement("Link Name")?.text

    val linkUrl = findElement("Link URL")?.text

    val appLinkUrl = findElement("App Link URL")?.text

    val backgroundImageUrl = findElement("Background")?.image?.imageUrl

    /**
     * Returns the first element whose name equals the argument exactly, or null when elements is
     * null, empty or has no match; later duplicates are never seen.
     */
    fun findElement(name: String) = elements?.firstOrNull {
        it.name == name
    }

    @JsonClass(generateAdapter = true)
    class DocumentElement(
            @Json(name = "Image")
            var image: Image?,
            @Json(name = "Name")
            var name: String?,
            @Json(name = "Text")
            var text: String?,
            @Json(name = "Type")
            var type: String?,
    )

    @JsonClass(generateAdapter = true)
    class Image(
            @Json(name = "CopyRight")
            var copyRight: String?,
            @Json(name = "Description")
            var description: String?,
            @Json(name = "ImageUrl")
            var imageUrl: String?,
            @Json(name = "MediumImageUrl")
            var mediumImageUrl: String?,
            @Json(name = "ThumbnailUrl")
            var thumbnailUrl: String?,
    )
}
