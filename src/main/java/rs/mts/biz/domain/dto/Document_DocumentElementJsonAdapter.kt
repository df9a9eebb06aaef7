/*
 * Maps one entry of a DocumentElements array to Document.DocumentElement and back, using the keys
 * Image, Name, Text and Type. An Image adapter from Moshi handles the nested image object, and one
 * String adapter handles the other three values. fromJson accepts keys in any order, keeps the
 * last value of a repeated key and leaves missing ones null. toJson emits the four keys in fixed
 * order.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

internal class Document_DocumentElementJsonAdapter(moshi: Moshi) : JsonAdapter<Document.DocumentElement>() {
    /**
     * The index selectName returns picks the branch in fromJson: 0 is Image and 3 is Type.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Image", "Name", "Text", "Type")

    private val imageAdapter: JsonAdapter<Document.Image?> = moshi.adapter<Document.Image?>(
            Document.Image::class.java,
            emptySet(),
            "image")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
            String::class.java,
            emptySet(),
            "name")

    /**
     * The Name read here is what Document.findElement compares exactly against labels such as
     * "Link URL". An element whose Name is missing or differs in case is kept in the list but
     * never matched.
     */
    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Document.DocumentElement {
        var image: Document.Image? = null
        var name: String? = null
        var text: String? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> image = imageAdapter.fromJson(reader)
                1 -> name = stringAdapter.fromJson(reader)
                2 -> text = stringAdapter.fromJson(reader)
                3 -> type = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Document.DocumentElement(
                image = image,
                name = name,
                text = text,
                type = type)
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: Document.DocumentElement?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("Image")
        imageAdapter.toJson(writer, value_.image)
        writer.name("Name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("Text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("Type")
        stringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Document.DocumentElement)"
}
