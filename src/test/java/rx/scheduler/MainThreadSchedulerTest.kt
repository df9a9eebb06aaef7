/*
 * Checks that the worker posts tasks to the given handler: nothing runs while scheduling, an
 * immediate task runs on that looper when it is idled, a delayed task runs once its time has
 * passed, and a disposed one never runs.
 */
package rx.scheduler

import android.os.Handler
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import rs.mts.biz.AppTest
import java.time.Duration
import java.util.concurrent.TimeUnit

class MainThreadSchedulerTest : AppTest() {

    @Test
    fun workRunsOnItsHandlerAndADisposedTaskDoesNot() {
        val looper = Looper.getMainLooper()
        val worker = MainThreadScheduler(Handler(looper), false).createWorker()
        val ran = mutableListOf<String>()
        worker.schedule { ran += "now on its looper: ${Looper.myLooper() == looper}" }
        worker.schedule({ ran += "later" }, 1, TimeUnit.SECONDS)
        worker.schedule({ ran += "disposed" }, 1, TimeUnit.SECONDS).dispose()
        // The main looper is paused under Robolectric, so even the immediate task waits until it
        // is idled.
        assertEquals(emptyList<String>(), ran)

        shadowOf(looper).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("now on its looper: true", "later"), ran)
    }
}
