/*
 * Converts the image object used for PosterPhoto and for element images into Document.Image and
 * back. All five keys hold nullable strings, so one String adapter from Moshi is enough. fromJson
 * stores each matched value in a local and builds the Image once the object closes. toJson writes
 * the five keys in the same order as the option table.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

internal class Document_ImageJsonAdapter(moshi: Moshi) : JsonAdapter<Document.Image>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
            "CopyRight",
            "Description",
            "ImageUrl",
            "MediumImageUrl",
            "ThumbnailUrl")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
            String::class.java,
            emptySet(),
            "copyRight")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Document.Image {
        var copyRight: String? = null
        var description: String? = null
        var imageUrl: String? = null
        var mediumImageUrl: String? = null
        var thumbnailUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> copyRight = stringAdapter.fromJson(reader)
                1 -> description = stringAdapter.fromJson(reader)
                // This is the value that Document.backgroundImageUrl later reads from the image of
                // an element named Background.
                2 -> imageUrl = stringAdapter.fromJson(reader)
                3 -> mediumImageUrl = stringAdapter.fromJson(reader)
                4 -> thumbnailUrl = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Document.Image(
                copyRight = copyRight,
                description = description,
                imageUrl = imageUrl,
                mediumImageUrl = mediumImageUrl,
                thumbnailUrl = thumbnailUrl)
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: Document.Image?) {
        // Null is rejected here rather than written as JSON null. Support for a nullable Image has
        // to come from a nullSafe() wrapper around this adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("CopyRight")
        stringAdapter.toJson(writer, value_.copyRight)
        writer.name("Description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("ImageUrl")
        stringAdapter.toJson(writer, value_.imageUrl)
        writer.name("MediumImageUrl")
        stringAdapter.toJson(writer, value_.mediumImageUrl)
        writer.name("ThumbnailUrl")
        stringAdapter.toJson(writer, value_.thumbnailUrl)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Document.Image)"
}
