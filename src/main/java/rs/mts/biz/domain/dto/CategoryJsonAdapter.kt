/*
 * Converts Category to and from JSON, including its nested "subcategories" array. fromJson reads
 * the six known keys into nullable locals, skips the rest and then calls the constructor. toJson
 * writes all six keys in the order of the options table. The list adapter comes from Moshi for a
 * List<Category> type, so each array element is read as a whole Category by the adapter Moshi
 * supplies for that type, down to any depth.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class CategoryJsonAdapter(moshi: Moshi) : JsonAdapter<Category>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("id", "lastModified", "name", "subcategories", "url", "link")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "id")

  /**
   * Types.newParameterizedType keeps Category as the element type, which a plain List::class.java
   * lookup would lose to erasure.
   */
  private val subcategoriesAdapter: JsonAdapter<List<Category>?> =
      moshi.adapter<List<Category>?>(Types.newParameterizedType(List::class.java,
      Category::class.java), emptySet(), "subcategories")

  public override fun fromJson(reader: JsonReader): Category {
    var id: String? = null
    var lastModified: String? = null
    var name: String? = null
    var subcategories: List<Category>? = null
    var url: String? = null
    var link: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // id of com.squareup.moshi.JsonReader.Options
          id = stringAdapter.fromJson(reader)
        }
        1 -> {
          // lastModified of com.squareup.moshi.JsonReader.Options
          lastModified = stringAdapter.fromJson(reader)
        }
        2 -> {
          // name of com.squareup.moshi.JsonReader.Options
          name = stringAdapter.fromJson(reader)
        }
        3 -> {
          // subcategories of com.squareup.moshi.JsonReader.Options
          subcategories = subcategoriesAdapter.fromJson(reader)
        }
        4 -> {
          // url of com.squareup.moshi.JsonReader.Options
          url = stringAdapter.fromJson(reader)
        }
        5 -> {
          // link of com.squareup.moshi.JsonReader.Options
          link = stringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // endObject consumes the closing brace, leaving the reader at the next token when this call
    // reads one item of a parent's subcategories array.
    reader.endObject()
    return Category(
        id = id,
        lastModified = lastModified,
        name = name,
        subcategories = subcategories,
        url = url,
        link = link
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: Category?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("lastModified")
    stringAdapter.toJson(writer, value.lastModified)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("subcategories")
    subcategoriesAdapter.toJson(writer, value.subcategories)
    writer.name("url")
    stringAdapter.toJson(writer, value.url)
    writer.name("link")
    stringAdapter.toJson(writer, value.link)
    writer.endObject()
  }

  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("Category").append(')') }
}
