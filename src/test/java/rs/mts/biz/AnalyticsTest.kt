/*
 * Checks that Analytics.logEvent passes an event's name to Firebase Analytics with only its
 * non-empty extras, and sends a null map as no parameters.
 */
package rs.mts.biz

import app.core2.Analytics
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Test

class AnalyticsTest : AppTest() {

    @Test
    fun logEventSendsOnlyTheNonEmptyExtras() {
        Analytics.instance.logEvent("login", mapOf("user_type" to "admin", "note" to ""))
        Analytics.instance.logEvent("logout", null)

        // Only the last two events are read, since earlier events from the app's start may already
        // be on the same instance.
        val events = FirebaseAnalytics.getInstance(App.instance).events.takeLast(2)
        assertEquals(listOf("login", "logout"), events.map { it.name })
        assertEquals(setOf("user_type"), events[0].params.keySet())
        assertEquals("admin", events[0].params.getString("user_type"))
        assertEquals(0, events[1].params.size())
    }
}
