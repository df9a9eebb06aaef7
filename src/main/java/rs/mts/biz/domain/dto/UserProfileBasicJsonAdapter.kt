/*
 * Converts UserProfileBasic to and from a JSON object with Moshi. fromJson reads keys in any
 * order, matches each by its position in options, and collects the values in locals before
 * building the object. If either defaulted property was missing, it uses a reflected constructor
 * that applies the Kotlin defaults chosen by a bit mask. That constructor is looked up once and
 * cached per adapter instance. toJson writes all nine keys in a fixed order.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Objects

class UserProfileBasicJsonAdapter(moshi: Moshi) : JsonAdapter<UserProfileBasic>() {

    /**
     * selectName returns a name's index in this list, and the when branches in fromJson depend on
     * these indices, so the order matters.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "canPurchaseAddons", "firstName", "kamEmailAddress", "lastName",
        "otpCustomerType", "userId", "userName", "privacyPolicyAccepted",
        "privacyPolicyConsent"
    )

    /**
     * The boxed Boolean type lets canPurchaseAddons be JSON null, whereas booleanAdapter below
     * serves the non-null privacyPolicyAccepted.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "canPurchaseAddons")
    /**
     * This one String adapter serves all six string fields.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "firstName")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "privacyPolicyAccepted")
    private val privacyPolicyConsentAdapter: JsonAdapter<PrivacyPolicyConsent?> =
        moshi.adapter(PrivacyPolicyConsent::class.java, emptySet(), "privacyPolicyConsent")

    /**
     * It is volatile so that a constructor stored by one thread is seen by the others; two threads
     * racing here may each look it up, which only repeats the work.
     */
    @Volatile
    private var cachedConstructor: Constructor<UserProfileBasic>? = null

    override fun fromJson(reader: JsonReader): UserProfileBasic {
        var canPurchaseAddons: Boolean? = null
        var firstName: String? = null
        var kamEmailAddress: String? = null
        var lastName: String? = null
        var otpCustomerType: String? = null
        var userId: String? = null
        var userName: String? = null
        // When the key is absent, the defaults constructor ignores this value and applies the
        // declared default itself.
        var privacyPolicyAccepted = false
        var privacyPolicyConsent: PrivacyPolicyConsent? = null

        // A cleared bit marks a defaulted parameter that was present in the JSON
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> canPurchaseAddons = nullableBooleanAdapter.fromJson(reader)
                1 -> firstName = stringAdapter.fromJson(reader)
                2 -> kamEmailAddress = stringAdapter.fromJson(reader)
                3 -> lastName = stringAdapter.fromJson(reader)
                4 -> otpCustomerType = stringAdapter.fromJson(reader)
                5 -> userId = stringAdapter.fromJson(reader)
                6 -> userName = stringAdapter.fromJson(reader)
                7 -> {
                    privacyPolicyAccepted = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "privacyPolicyAccepted", "privacyPolicyAccepted", reader
                        )
                    // 0x80 is bit 7, the position of privacyPolicyAccepted among the constructor
                    // parameters.
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    privacyPolicyConsent = privacyPolicyConsentAdapter.fromJson(reader)
                    // 0x100 is bit 8, the position of privacyPolicyConsent.
                    mask = mask and 0x100.inv()
                }
                -1 -> {
                    // Unknown keys are skipped with their values, so extra fields in the input do
                    // not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -1 with bits 0x80 and 0x100 cleared is ~0x180, which is -385, so this branch runs only
        // when both defaulted keys were present; otherwise the defaults constructor fills in the
        // missing ones.
        if (mask == -385) {
            return UserProfileBasic(
                canPurchaseAddons = canPurchaseAddons,
                firstName = firstName,
                kamEmailAddress = kamEmailAddress,
                lastName = lastName,
                otpCustomerType = otpCustomerType,
                userId = userId,
                userName = userName,
                privacyPolicyAccepted = privacyPolicyAccepted,
                privacyPolicyConsent = privacyPolicyConsent,
            )
        }

        var ctor = cachedConstructor
        if (ctor == null) {
            // Kotlin's defaults constructor takes the declared parameters plus an Int mask and a
            // marker, and a set mask bit makes it use that parameter's default.
            ctor = UserProfileBasic::class.java.getDeclaredConstructor(
                Boolean::class.javaObjectType, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java,
                String::class.java, Boolean::class.javaPrimitiveType,
                PrivacyPolicyConsent::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            cachedConstructor = ctor
        }
        // The marker is passed as null, and the mask alone decides which defaults apply.
        return ctor.newInstance(
            canPurchaseAddons, firstName, kamEmailAddress, lastName, otpCustomerType,
            userId, userName, privacyPolicyAccepted, privacyPolicyConsent, mask, null
        )
    }

    override fun toJson(writer: JsonWriter, value: UserProfileBasic?) {
        // A null value throws a NullPointerException instead of writing JSON null.
        val v = Objects.requireNonNull<UserProfileBasic>(value, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("canPurchaseAddons")
        nullableBooleanAdapter.toJson(writer, v.canPurchaseAddons)
        writer.name("firstName")
        stringAdapter.toJson(writer, v.firstName)
        writer.name("kamEmailAddress")
        stringAdapter.toJson(writer, v.kamEmailAddress)
        writer.name("lastName")
        stringAdapter.toJson(writer, v.lastName)
        writer.name("otpCustomerType")
        stringAdapter.toJson(writer, v.otpCustomerType)
        writer.name("userId")
        stringAdapter.toJson(writer, v.userId)
        writer.name("userName")
        stringAdapter.toJson(writer, v.userName)
        writer.name("privacyPolicyAccepted")
        booleanAdapter.toJson(writer, v.privacyPolicyAccepted)
        writer.name("privacyPolicyConsent")
        privacyPolicyConsentAdapter.toJson(writer, v.privacyPolicyConsent)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(UserProfileBasic)"
}
