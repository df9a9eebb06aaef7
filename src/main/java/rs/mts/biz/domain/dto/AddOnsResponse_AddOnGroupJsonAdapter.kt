/*
 * Converts between JSON objects and AddOnsResponse.AddOnGroup values using Moshi. fromJson reads
 * the object's keys once and matches each against a fixed name table. It passes each value to a
 * delegate adapter taken from the Moshi instance at construction, then builds the group from the
 * collected values. toJson writes the same three fields in the same order through the same
 * delegates. All fields are optional on read: a missing key leaves that field null.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AddOnsResponse_AddOnGroupJsonAdapter(moshi: Moshi) :
    JsonAdapter<AddOnsResponse.AddOnGroup>() {
    /**
     * The position of each name is the number selectName returns, so it must stay in step with the
     * branches 0, 1 and 2 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("addons",
        "parentCategory", "subCategory")

    private val addonsAdapter: JsonAdapter<List<AddOnsResponse.AddOnGroup.AddonWrapper>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            AddOnsResponse.AddOnGroup.AddonWrapper::class.java), emptySet(), "addons")

    /**
     * One Category adapter reads and writes both parentCategory and subCategory, since both fields
     * have that type.
     */
    private val parentCategoryAdapter: JsonAdapter<Category> =
        moshi.adapter(Category::class.java, emptySet(), "parentCategory")

    override fun fromJson(reader: JsonReader): AddOnsResponse.AddOnGroup {
        reader.beginObject()
        var addons: List<AddOnsResponse.AddOnGroup.AddonWrapper>? = null
        var parentCategory: Category? = null
        var subCategory: Category? = null
        while (reader.hasNext()) {
            // selectName returns -1 for a key that is not in options and leaves that key unread,
            // so the -1 branch must skip the name before the value. A key seen twice keeps its
            // last value.
            when (reader.selectName(options)) {
                0 -> addons = addonsAdapter.fromJson(reader)
                1 -> parentCategory = parentCategoryAdapter.fromJson(reader)
                2 -> subCategory = parentCategoryAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AddOnsResponse.AddOnGroup(
            addons,
            parentCategory,
            subCategory
        )
    }

    /**
     * A null group throws instead of being written as JSON null. Every key is written even when
     * its field is null, and the delegate adapter decides what to do with that null.
     */
    override fun toJson(writer: JsonWriter, addOnGroup: AddOnsResponse.AddOnGroup?) {
        if (addOnGroup == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("addons")
        addonsAdapter.toJson(writer, addOnGroup.addons)
        writer.name("parentCategory")
        parentCategoryAdapter.toJson(writer, addOnGroup.parentCategory)
        writer.name("subCategory")
        parentCategoryAdapter.toJson(writer, addOnGroup.subCategory)
        writer.endObject()
    }

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("AddOnsResponse.AddOnGroup").append(')')
    }
}
