/*
 * Checks that the adapter reads an offset with a colon, without one, or as Z, as the same instant.
 * It also checks that a date is written in the local zone with no offset, and that a day the month
 * lacks is refused.
 */
package api

import com.squareup.moshi.JsonDataException
import org.junit.Assert.assertEquals
import org.junit.Test
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date
import java.util.Locale

class Rfc3339DateAdapterTest {

    private val adapter = Rfc3339DateAdapter()

    @Test
    fun readsTheZoneOfADateAndWritesItBackInTheLocalZone() {
        val date = adapter.fromJson("\"2024-03-05T10:20:30+01:00\"") as Date

        // Ten twenty at +01:00 is nine twenty UTC.
        assertEquals(Instant.parse("2024-03-05T09:20:30Z"), date.toInstant())
        assertEquals(date, adapter.fromJson("\"2024-03-05T09:20:30Z\""))
        assertEquals(date, adapter.fromJson("\"2024-03-05T09:20:30+0000\""))
        assertEquals("\"" + SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(date) + "\"", adapter.toJson(date))
        assertEquals(date, adapter.fromJson(adapter.toJson(date)))
    }

    @Test(expected = JsonDataException::class)
    fun refusesADayOutOfRange() {
        // February has no 31st, so reading must fail rather than roll over into March.
        adapter.fromJson("\"2024-02-31T10:20:30Z\"")
    }
}
