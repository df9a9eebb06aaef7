/*
 * Reads and writes SendOtpResponse as a JSON object with the single key customerType, skipping
 * every other key.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SendOtpResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SendOtpResponse>() {
    val options: JsonReader.Options = JsonReader.Options.of("customerType")

    val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "customerType")

    override fun fromJson(reader: JsonReader): SendOtpResponse {
        var customerType: String? = null
        // Tracks whether the key appeared, so the property is assigned only then. An explicit JSON
        // null sets null, while an absent key leaves the initializer's value.
        var isCustomerType = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    customerType = nullableStringAdapter.fromJson(reader)
                    isCustomerType = true
                }
            }
        }
        reader.endObject()
        // The no-argument constructor runs only after the whole object is read, so values come
        // only from the locals above; a repeated key keeps its last value.
        return SendOtpResponse().apply {
            if (isCustomerType) {
                this.customerType = customerType
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: SendOtpResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("customerType")
        // A null customerType is passed to the nullable adapter; whether the key then appears
        // depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.customerType)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(SendOtpResponse)"
    }
}
