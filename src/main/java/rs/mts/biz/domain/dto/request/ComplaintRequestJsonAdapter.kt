/*
 * Maps ComplaintRequest to and from a JSON object keyed by capitalized names. fromJson fills
 * twelve nullable locals from whichever keys appear, in any order, and builds the request once the
 * object ends. It never fails on a missing key or a JSON null; that field just stays null. toJson
 * writes all twelve keys in the order of options, and one shared String adapter handles every
 * value.
 */
package rs.mts.biz.domain.dto.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.util.Objects

class ComplaintRequestJsonAdapter(moshi: Moshi) : JsonAdapter<ComplaintRequest>() {

    /**
     * Each name's index here is the number tested by the when branches in fromJson, so adding or
     * reordering a key means updating both. Matching is case-sensitive, so "email" would not match
     * "Email".
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "SubscriberIdentity", "ServiceTypeCode", "ServiceTypeDisplayName",
        "SubscriptionType", "CustomerId", "MtsCategoryCode", "MtsCategoryDisplayName",
        "MtsSubCategoryCode", "MtsSubCategoryDisplayName", "Description", "Email", "Phone"
    )

    /**
     * The field name passed belongs to the first property that uses this adapter, but the same
     * adapter serves all twelve.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "subscriberIdentity")

    override fun fromJson(reader: JsonReader): ComplaintRequest {
        var subscriberIdentity: String? = null
        var serviceTypeCode: String? = null
        var serviceTypeDisplayName: String? = null
        var subscriptionType: String? = null
        var customerId: String? = null
        var mtsCategoryCode: String? = null
        var mtsCategoryDisplayName: String? = null
        var mtsSubCategoryCode: String? = null
        var mtsSubCategoryDisplayName: String? = null
        var description: String? = null
        var email: String? = null
        var phone: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // For {"Email":"a","Email":"b"}, email ends as "b", because a repeated key overwrites
            // the earlier value.
            when (reader.selectName(options)) {
                0 -> subscriberIdentity = stringAdapter.fromJson(reader)
                1 -> serviceTypeCode = stringAdapter.fromJson(reader)
                2 -> serviceTypeDisplayName = stringAdapter.fromJson(reader)
                3 -> subscriptionType = stringAdapter.fromJson(reader)
                4 -> customerId = stringAdapter.fromJson(reader)
                5 -> mtsCategoryCode = stringAdapter.fromJson(reader)
                6 -> mtsCategoryDisplayName = stringAdapter.fromJson(reader)
                7 -> mtsSubCategoryCode = stringAdapter.fromJson(reader)
                8 -> mtsSubCategoryDisplayName = stringAdapter.fromJson(reader)
                9 -> description = stringAdapter.fromJson(reader)
                10 -> email = stringAdapter.fromJson(reader)
                11 -> phone = stringAdapter.fromJson(reader)
                -1 -> {
                    // Any key not in options, such as a lowercase "phone", lands here and is
                    // dropped together with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject must run before returning, so that the reader sits after this object for any
        // enclosing parse.
        reader.endObject()
        // Named arguments bind each value by name, so the order of the constructor's twelve String
        // parameters cannot swap them.
        return ComplaintRequest(
            subscriberIdentity = subscriberIdentity,
            serviceTypeCode = serviceTypeCode,
            serviceTypeDisplayName = serviceTypeDisplayName,
            subscriptionType = subscriptionType,
            customerId = customerId,
            mtsCategoryCode = mtsCategoryCode,
            mtsCategoryDisplayName = mtsCategoryDisplayName,
            mtsSubCategoryCode = mtsSubCategoryCode,
            mtsSubCategoryDisplayName = mtsSubCategoryDisplayName,
            description = description,
            email = email,
            phone = phone,
        )
    }

    override fun toJson(writer: JsonWriter, value: ComplaintRequest?) {
        // A null value throws a NullPointerException rather than writing JSON null; null fields,
        // by contrast, are passed on to the String adapter.
        val v = Objects.requireNonNull<ComplaintRequest>(value, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("SubscriberIdentity")
        stringAdapter.toJson(writer, v.subscriberIdentity)
        writer.name("ServiceTypeCode")
        stringAdapter.toJson(writer, v.serviceTypeCode)
        writer.name("ServiceTypeDisplayName")
        stringAdapter.toJson(writer, v.serviceTypeDisplayName)
        writer.name("SubscriptionType")
        stringAdapter.toJson(writer, v.subscriptionType)
        writer.name("CustomerId")
        stringAdapter.toJson(writer, v.customerId)
        writer.name("MtsCategoryCode")
        stringAdapter.toJson(writer, v.mtsCategoryCode)
        writer.name("MtsCategoryDisplayName")
        stringAdapter.toJson(writer, v.mtsCategoryDisplayName)
        writer.name("MtsSubCategoryCode")
        stringAdapter.toJson(writer, v.mtsSubCategoryCode)
        writer.name("MtsSubCategoryDisplayName")
        stringAdapter.toJson(writer, v.mtsSubCategoryDisplayName)
        writer.name("Description")
        stringAdapter.toJson(writer, v.description)
        writer.name("Email")
        stringAdapter.toJson(writer, v.email)
        writer.name("Phone")
        stringAdapter.toJson(writer, v.phone)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ComplaintRequest)"
}
