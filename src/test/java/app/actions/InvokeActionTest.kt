/*
 * Checks that InvokeAction runs its callback on every computeValue call, not just once, and
 * returns -1 each time.
 */
package app.actions

import org.junit.Assert.assertEquals
import org.junit.Test

class InvokeActionTest {

    @Test
    fun eachValueComputationCallsTheCallback() {
        var calls = 0
        val action = InvokeAction({ calls++ }, "Refresh", true, "refresh", false)
        assertEquals(-1L, action.computeValue())
        assertEquals(-1L, action.computeValue())
        assertEquals(2, calls)
    }
}
