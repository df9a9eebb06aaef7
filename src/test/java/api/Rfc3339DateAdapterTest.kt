package api

import com.squareup.moshi.JsonDataException
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar
import java.util.Date

class Rfc3339DateAdapterTest {

    private val adapter = Rfc3339DateAdapter()

    @Test
    fun readsTheFieldsOfADateWithAnOffsetAndWritesThemBack() {
        val date = adapter.fromJson("\"2024-03-05T10:20:30+01:00\"") as Date

        val calendar = Calendar.getInstance().apply { time = date }
        assertEquals(2024, calendar.get(Calendar.YEAR))
        assertEquals(Calendar.MARCH, calendar.get(Calendar.MONTH))
        assertEquals(5, calendar.get(Calendar.DAY_OF_MONTH))
        assertEquals(10, calendar.get(Calendar.HOUR_OF_DAY))
        assertEquals(20, calendar.get(Calendar.MINUTE))
        assertEquals(30, calendar.get(Calendar.SECOND))
        assertEquals("\"2024-03-05T10:20:30\"", adapter.toJson(date))
    }

    @Test(expected = JsonDataException::class)
    fun refusesADayOutOfRange() {
        adapter.fromJson("\"2024-02-31T10:20:30Z\"")
    }
}
