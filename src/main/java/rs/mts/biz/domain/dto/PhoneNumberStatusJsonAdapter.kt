/*
 * Converts PhoneNumberStatus to and from JSON with Moshi while honouring the constructor's
 * defaults. fromJson reads up to three names, clearing a bit in mask0 for each one seen. If all
 * three appeared, it calls the constructor directly. Otherwise it looks up the synthetic
 * default-arguments constructor once, caches it in constructorRef, and passes it the mask so
 * Kotlin fills in the missing values. toJson writes all three names in order.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class PhoneNumberStatusJsonAdapter(moshi: Moshi) : JsonAdapter<PhoneNumberStatus>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "canPurchaseAddons",
        "isBlocked",
        "lockDate"
    )

    /**
     * A single non-null Boolean adapter decodes and encodes both canPurchaseAddons and isBlocked.
     */
    private val canPurchaseAddOnsAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.java, emptySet(), "canPurchaseAddOns")

    private val lockDateAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "lockDate")

    override fun toString(): String {
        return "GeneratedJsonAdapter(PhoneNumberStatus)"
    }

    override fun fromJson(reader: JsonReader): PhoneNumberStatus {
        // These start at the Kotlin defaults but are only placeholders, since the synthetic
        // constructor replaces any value whose mask bit is still set.
        var canPurchaseAddOns: Boolean? = false
        var isBlocked: Boolean? = false
        var lockDate: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null result from the adapter throws a missing-property error naming both
                    // the Kotlin property and the JSON key.
                    canPurchaseAddOns = canPurchaseAddOnsAdapter.fromJson(reader)
                        ?: throw Util.missingProperty(
                            "canPurchaseAddOns",
                            "canPurchaseAddons",
                            reader
                        )
                    mask0 = mask0 and 0x1.inv()
                }

                1 -> {
                    isBlocked = canPurchaseAddOnsAdapter.fromJson(reader)
                        ?: throw Util.missingProperty("isBlocked", "isBlocked", reader)
                    mask0 = mask0 and 0x2.inv()
                }

                2 -> {
                    lockDate = lockDateAdapter.fromJson(reader)
                    // lockDate is nullable, so a JSON null is accepted and still clears bit 0x4,
                    // which passes null explicitly instead of the default.
                    mask0 = mask0 and 0x4.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"isBlocked":true}, mask0 ends at 0xFFFFFFFD, not 0xFFFFFFF8, so the reflective path
        // runs with canPurchaseAddOns false and lockDate null taken from the defaults.
        return if (mask0 == 0xFFFFFFF8.toInt()) {
            PhoneNumberStatus(
                canPurchaseAddOns = canPurchaseAddOns!!,
                isBlocked = isBlocked!!,
                lockDate = lockDate
            )
        } else {
            val localConstructor: Constructor<PhoneNumberStatus> = constructorRef
                ?: PhoneNumberStatus::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java
                ).also { constructorRef = it }
            // The arguments follow the parameter order, then the mask, then null for the
            // DefaultConstructorMarker.
            localConstructor.newInstance(canPurchaseAddOns, isBlocked, lockDate, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: PhoneNumberStatus?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("canPurchaseAddons")
        canPurchaseAddOnsAdapter.toJson(writer, value.canPurchaseAddOns)
        writer.name("isBlocked")
        canPurchaseAddOnsAdapter.toJson(writer, value.isBlocked)
        writer.name("lockDate")
        lockDateAdapter.toJson(writer, value.lockDate)
        writer.endObject()
    }

    /**
     * Cached lazily; a race between threads only repeats the reflective lookup before one result
     * is stored.
     */
    @Volatile
    private var constructorRef: Constructor<PhoneNumberStatus>? = null
}
