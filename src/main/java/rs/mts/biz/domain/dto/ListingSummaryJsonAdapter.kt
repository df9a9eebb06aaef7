/*
 * Converts between a JSON object of numeric billing amounts and ListingSummary, where eighteen
 * keys map to nullable Doubles and total maps to a non-null Double. fromJson gathers values into
 * locals and records in an Int bit mask whether total was seen. If it was, the normal constructor
 * is called. If not, the class's synthetic default-arguments constructor is found by reflection,
 * cached in a volatile field, and invoked with the mask so Kotlin supplies total's declared
 * default. toJson writes all nineteen keys in option order.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

internal class ListingSummaryJsonAdapter(moshi: Moshi) : JsonAdapter<ListingSummary>() {
    /**
     * Index 18, total, is the only branch that also updates the mask; its bit number equals its
     * constructor parameter index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "charge",
        "data",
        "inMtsNetwork",
        "international",
        "internationalSms",
        "mms",
        "nomadicConnectors",
        "nzrd",
        "other",
        "outMtsNetwork",
        "roamingData",
        "roamingIncoming",
        "roamingOutgoing",
        "roamingSms",
        "sms",
        "vasSms",
        "vat",
        "withinGroup",
        "total"
    )

    /**
     * Double::class.javaObjectType requests the boxed Double adapter, which accepts JSON null and
     * yields a Kotlin null.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter<Double?>(
        Double::class.javaObjectType,
        emptySet(),
        "charge"
    )

    /**
     * Double::class.java is the primitive double type, which has no null, so total is treated as
     * required whenever its key is present.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(
        Double::class.java,
        emptySet(),
        "total"
    )

    @Volatile
    private var cachedConstructor: Constructor<ListingSummary>? = null

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ListingSummary {
        var charge: Double? = null
        var data: Double? = null
        var inMtsNetwork: Double? = null
        var international: Double? = null
        var internationalSms: Double? = null
        var mms: Double? = null
        var nomadicConnectors: Double? = null
        var nzrd: Double? = null
        var other: Double? = null
        var outMtsNetwork: Double? = null
        var roamingData: Double? = null
        var roamingIncoming: Double? = null
        var roamingOutgoing: Double? = null
        var roamingSms: Double? = null
        var sms: Double? = null
        var vasSms: Double? = null
        var vat: Double? = null
        var withinGroup: Double? = null
        // Placeholder for a missing total. It is passed to the default constructor but ignored
        // there, because total's mask bit stays set.
        var total: Double = 0.0
        // -1 has all 32 bits set, so every parameter starts as "use the default"; only parameters
        // that declare a default consult their bit.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> charge = nullableDoubleAdapter.fromJson(reader)
                1 -> data = nullableDoubleAdapter.fromJson(reader)
                2 -> inMtsNetwork = nullableDoubleAdapter.fromJson(reader)
                3 -> international = nullableDoubleAdapter.fromJson(reader)
                4 -> internationalSms = nullableDoubleAdapter.fromJson(reader)
                5 -> mms = nullableDoubleAdapter.fromJson(reader)
                6 -> nomadicConnectors = nullableDoubleAdapter.fromJson(reader)
                7 -> nzrd = nullableDoubleAdapter.fromJson(reader)
                8 -> other = nullableDoubleAdapter.fromJson(reader)
                9 -> outMtsNetwork = nullableDoubleAdapter.fromJson(reader)
                10 -> roamingData = nullableDoubleAdapter.fromJson(reader)
                11 -> roamingIncoming = nullableDoubleAdapter.fromJson(reader)
                12 -> roamingOutgoing = nullableDoubleAdapter.fromJson(reader)
                13 -> roamingSms = nullableDoubleAdapter.fromJson(reader)
                14 -> sms = nullableDoubleAdapter.fromJson(reader)
                15 -> vasSms = nullableDoubleAdapter.fromJson(reader)
                16 -> vat = nullableDoubleAdapter.fromJson(reader)
                17 -> withinGroup = nullableDoubleAdapter.fromJson(reader)
                18 -> {
                    // A total key present with a value that decodes to null raises a
                    // JsonDataException naming total and the reader's path, rather than falling
                    // back to the default.
                    total = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "total",
                        "total",
                        reader
                    )
                    // 0xfffbffff is all ones except bit 18 (0x40000 = 262144), so this clears
                    // exactly total's bit: -1 becomes 0xfffbffff.
                    mask = mask and 0xfffbffff.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The mask equals 0xfffbffff only when the total branch ran, so every argument is known
        // and no reflection is needed.
        if (mask == 0xfffbffff.toInt()) {
            // The defaulted "total" was read, so the primary constructor can be used
            return ListingSummary(
                charge = charge,
                data = data,
                inMtsNetwork = inMtsNetwork,
                international = international,
                internationalSms = internationalSms,
                mms = mms,
                nomadicConnectors = nomadicConnectors,
                nzrd = nzrd,
                other = other,
                outMtsNetwork = outMtsNetwork,
                roamingData = roamingData,
                roamingIncoming = roamingIncoming,
                roamingOutgoing = roamingOutgoing,
                roamingSms = roamingSms,
                sms = sms,
                vasSms = vasSms,
                vat = vat,
                withinGroup = withinGroup,
                total = total
            )
        }

        // Copied to a local so the volatile field is read only once per call.
        val localConstructor = cachedConstructor
        // The synthetic constructor takes the nineteen declared parameters, then the Int mask,
        // then a marker slot. These types must match ListingSummary's declared constructor
        // exactly, or getDeclaredConstructor throws NoSuchMethodException.
        val constructor = localConstructor ?: ListingSummary::class.java.getDeclaredConstructor(
            Double::class.javaObjectType,
            Double::class.javaObjectType,
            Double::class.javaObjectType,
            Double::class.javaObjectType,
            Double::class.javaObjectType,
            Double::class.javaObjectType,
            Double::class.javaObjectType,
            Double::class.javaObjectType,
            Double::class.javaObjectType,
            Double::class.javaObjectType,
            Double::class.javaObjectType,
            Double::class.javaObjectType,
            Double::class.javaObjectType,
            Double::class.javaObjectType,
            Double::class.javaObjectType,
            Double::class.javaObjectType,
            Double::class.javaObjectType,
            Double::class.javaObjectType,
            Double::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also {
            cachedConstructor = it
        }

        // Example: input {"charge": 12.5} leaves mask at -1 with bit 18 set, so the constructor
        // ignores the 0.0 passed for total and uses its declared default, while charge keeps 12.5.
        // The trailing null fills the marker slot.
        val result = constructor.newInstance(
            charge,
            data,
            inMtsNetwork,
            international,
            internationalSms,
            mms,
            nomadicConnectors,
            nzrd,
            other,
            outMtsNetwork,
            roamingData,
            roamingIncoming,
            roamingOutgoing,
            roamingSms,
            sms,
            vasSms,
            vat,
            withinGroup,
            total,
            mask,
            null
        )

        return result
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: ListingSummary?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("charge")
        nullableDoubleAdapter.toJson(writer, value_.charge)
        writer.name("data")
        nullableDoubleAdapter.toJson(writer, value_.data)
        writer.name("inMtsNetwork")
        nullableDoubleAdapter.toJson(writer, value_.inMtsNetwork)
        writer.name("international")
        nullableDoubleAdapter.toJson(writer, value_.international)
        writer.name("internationalSms")
        nullableDoubleAdapter.toJson(writer, value_.internationalSms)
        writer.name("mms")
        nullableDoubleAdapter.toJson(writer, value_.mms)
        writer.name("nomadicConnectors")
        nullableDoubleAdapter.toJson(writer, value_.nomadicConnectors)
        writer.name("nzrd")
        nullableDoubleAdapter.toJson(writer, value_.nzrd)
        writer.name("other")
        nullableDoubleAdapter.toJson(writer, value_.`other`)
        writer.name("outMtsNetwork")
        nullableDoubleAdapter.toJson(writer, value_.outMtsNetwork)
        writer.name("roamingData")
        nullableDoubleAdapter.toJson(writer, value_.roamingData)
        writer.name("roamingIncoming")
        nullableDoubleAdapter.toJson(writer, value_.roamingIncoming)
        writer.name("roamingOutgoing")
        nullableDoubleAdapter.toJson(writer, value_.roamingOutgoing)
        writer.name("roamingSms")
        nullableDoubleAdapter.toJson(writer, value_.roamingSms)
        writer.name("sms")
        nullableDoubleAdapter.toJson(writer, value_.sms)
        writer.name("vasSms")
        nullableDoubleAdapter.toJson(writer, value_.vasSms)
        writer.name("vat")
        nullableDoubleAdapter.toJson(writer, value_.vat)
        writer.name("withinGroup")
        nullableDoubleAdapter.toJson(writer, value_.withinGroup)
        writer.name("total")
        // total is always written as a number. Nullable fields pass null to the writer, and
        // whether those pairs appear in the output depends on the writer's serializeNulls setting.
        doubleAdapter.toJson(writer, value_.total)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ListingSummary)"
}
