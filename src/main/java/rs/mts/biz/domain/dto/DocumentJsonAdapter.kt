/*
 * Reads and writes a Document from a JSON object with capitalised keys such as Title and
 * DocumentElements. Three adapters obtained from Moshi at construction do the nested work: one
 * String adapter shared by Title, Lead, ShortDescription and WebUrl, an Image adapter for
 * PosterPhoto, and a List adapter for DocumentElements that uses whatever adapter Moshi resolves
 * for each element. fromJson collects values into locals and builds the Document once the object
 * closes. toJson writes all six keys in option order and never writes the derived link and
 * background properties.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException

internal class DocumentJsonAdapter(moshi: Moshi) : JsonAdapter<Document>() {
    /**
     * The positions in this list are the branch numbers in fromJson, so reordering or inserting a
     * name means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "Title",
        "Lead",
        "ShortDescription",
        "PosterPhoto",
        "DocumentElements",
        "WebUrl"
    )

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java,
        emptySet(),
        "title"
    )

    private val imageAdapter: JsonAdapter<Document.Image?> = moshi.adapter<Document.Image?>(
        Document.Image::class.java,
        emptySet(),
        "posterPhoto"
    )

    /**
     * Types.newParameterizedType builds the List<DocumentElement> type at runtime, because a plain
     * class literal cannot carry the element type.
     */
    private val documentElementsAdapter: JsonAdapter<List<Document.DocumentElement>?> =
        moshi.adapter<List<Document.DocumentElement>?>(
            Types.newParameterizedType(
                List::class.java,
                Document.DocumentElement::class.java
            ), emptySet(), "elements"
        )

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Document {
        var title: String? = null
        var lead: String? = null
        var shortDescription: String? = null
        var posterPhoto: Document.Image? = null
        var documentElements: List<Document.DocumentElement>? = null
        var webUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = stringAdapter.fromJson(reader)
                1 -> lead = stringAdapter.fromJson(reader)
                2 -> shortDescription = stringAdapter.fromJson(reader)
                3 -> posterPhoto = imageAdapter.fromJson(reader)
                4 -> documentElements = documentElementsAdapter.fromJson(reader)
                5 -> webUrl = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Document's constructor derives linkName, linkUrl, appLinkUrl and backgroundImageUrl from
        // the elements passed here. A missing or null DocumentElements key therefore leaves all
        // four null.
        return Document(
            title = title,
            lead = lead,
            shortDescription = shortDescription,
            posterPhoto = posterPhoto,
            elements = documentElements,
            webUrl = webUrl
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: Document?) {
        // A null Document throws instead of producing JSON null; callers that need null support
        // must wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("Lead")
        stringAdapter.toJson(writer, value_.lead)
        writer.name("ShortDescription")
        stringAdapter.toJson(writer, value_.shortDescription)
        writer.name("PosterPhoto")
        imageAdapter.toJson(writer, value_.posterPhoto)
        writer.name("DocumentElements")
        documentElementsAdapter.toJson(writer, value_.elements)
        writer.name("WebUrl")
        stringAdapter.toJson(writer, value_.webUrl)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Document)"
}
