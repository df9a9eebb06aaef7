package rs.mts.biz.domain.dto

import s9.a0_2
import s9.m_2
import s9.p_2
import s9.t_2
import s9.x
import t9.b_2
import java.lang.reflect.ParameterizedType

class AddOnsResponseJsonAdapter(
    moshi: x
) : m_2<AddOnsResponse>() {

    /**
     * The order here fixes the indices in the when below: 0 is "extendedAddonCollection" and 1 is
     * "msisdnInfo".
     */
    private val options: p_2.a_2 = p_2.a_2.a(
        "extendedAddonCollection",
        "msisdnInfo"
    )

    private val addOnGroupsAdapter: m_2<List<AddOnsResponse.AddOnGroup>?>

    private val statusAdapter: m_2<PhoneNumberStatus>

    init {
        val type: ParameterizedType = a0_2.e(
            List::class.java,
            AddOnsResponse.AddOnGroup::class.java
        )
        val noAnnotations = emptySet<Annotation>()
        addOnGroupsAdapter = moshi.d(type, noAnnotations, "addOnGroups")
        statusAdapter = moshi.d(PhoneNumberStatus::class.java, noAnnotations, "status")
    }

    override fun a(reader: p_2): AddOnsResponse {
        reader.b()
        var addOnGroups: List<AddOnsResponse.AddOnGroup>? = null
        var status: PhoneNumberStatus? = null

        while (reader.g()) {
            when (reader.y(options)) {
                -1 -> {
                    reader.z()
                    reader.A()
                }
                // The group list may be absent or null. A repeated key keeps the last value read.
                0 -> addOnGroups = addOnGroupsAdapter.a(reader)
                // An explicit JSON null for "msisdnInfo" throws here.
                1 -> status =
                    statusAdapter.a(reader) ?: throw b_2.n("status", "msisdnInfo", reader)
            }
        }
        reader.d()
        // A "msisdnInfo" key that never appeared throws here.
        return AddOnsResponse(addOnGroups, status ?: throw b_2.h("status", "msisdnInfo", reader))
    }

    override fun d(writer: t_2, value: AddOnsResponse?) {
        // This adapter never writes a null AddOnsResponse. Such callers need a null-safe wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.b()
        writer.j("extendedAddonCollection")
        addOnGroupsAdapter.d(writer, value.addOnGroups)
        writer.j("msisdnInfo")
        statusAdapter.d(writer, value.status)
        writer.f()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AddOnsResponse)"
}
