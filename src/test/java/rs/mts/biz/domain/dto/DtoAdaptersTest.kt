/*
 * Checks the Moshi mapping of the DTOs: reading an add-on reply with its nested groups, prices and
 * line status, refusing a reply without status, the default total of a listing summary, and
 * writing an update request body.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import rs.mts.biz.domain.dto.request.AdditionalServiceUpdateRequest

class DtoAdaptersTest {

    private val moshi = Moshi.Builder().build()

    @Test
    fun addOnsReplyReadsGroupsPricesAndStatus() {
        val json = """{"extendedAddonCollection":[{"parentCategory":{"id":"internet","name":"Internet"},
            "addons":[{"isActive":true,"subscriptionStatus":"ACTIVE","addon":{"code":"NET5","name":"5 GB",
            "bundledPricePlans":[{"oneTimeChargeEntries":[],"recurringChargeEntries":[{"cycleStart":1,"cycleEnd":12,"price":{"currencyIso":"RSD","value":990.0}}]}]}}]}],
            "msisdnInfo":{"isBlocked":true,"lockDate":"2024-01-02"},"unknown":1}"""

        // The "unknown" key is skipped without error.
        val reply = moshi.adapter(AddOnsResponse::class.java).fromJson(json)!!

        // extendedAddonCollection is read into addOnGroups; a missing subCategory is null.
        val group = reply.addOnGroups!!.single()
        assertEquals("Internet", group.parentCategory!!.name)
        assertNull(group.subCategory)
        val wrapper = group.addons!!.single()
        assertEquals("NET5", wrapper.addon!!.code)
        // The price is the 990.0 of the recurring charge entry, since the one-time entries are
        // empty.
        assertEquals(990.0, wrapper.addon!!.price!!, 0.0)
        assertEquals(true, reply.status.isBlocked)
        // A line that msisdnInfo marks as blocked cannot buy add-ons.
        assertFalse(reply.status.canPurchaseAddOns)
    }

    /**
     * Status comes from msisdnInfo and may not be null, so a reply without it throws.
     */
    @Test(expected = JsonDataException::class)
    fun addOnsReplyWithoutStatusIsRefused() {
        moshi.adapter(AddOnsResponse::class.java).fromJson("""{"extendedAddonCollection":[]}""")
    }

    @Test
    fun listingSummaryTotalFallsBackWhenAbsent() {
        val adapter = moshi.adapter(ListingSummary::class.java)

        val withoutTotal = adapter.fromJson("""{"charge":120.5,"vat":null}""")!!
        val withTotal = adapter.fromJson("""{"sms":3.0,"total":250.75}""")!!

        assertEquals(120.5, withoutTotal.charge!!, 0.0)
        assertNull(withoutTotal.vat)
        // A missing total is 0.0 and is not the sum of the parts: here 120.5 stays out of it, and
        // below, total is 250.75 although sms is 3.0.
        assertEquals(0.0, withoutTotal.total, 0.0)
        assertEquals(250.75, withTotal.total, 0.0)
    }

    @Test
    fun additionalServicesUpdateWritesTheRequestBody() {
        val limit = AdditionalServicesResponse.AdditionalServicesData.Limit("roaming_traffic_limit_service", "RL", "Roaming", 500, 1, "ACTIVE")
        val body = AdditionalServiceUpdateRequest("B2B_S", listOf("VOICEMAIL"), listOf(limit))

        val json = moshi.adapter(AdditionalServiceUpdateRequest::class.java).toJson(body)

        // Keys follow the constructor order, and the Limit fields are written under their own
        // names.
        assertEquals(
            """{"profile":"B2B_S","activeServices":["VOICEMAIL"],"limits":[{"articleNumber":"roaming_traffic_limit_service",""" +
                """"code":"RL","displayName":"Roaming","limit":500,"order":1,"status":"ACTIVE"}]}""",
            json
        )
    }
}
