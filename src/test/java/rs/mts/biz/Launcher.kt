/*
 * Starts the app through its launch intent with Robolectric and follows each activity that the app
 * opens, one after another, until no new one is started. It then prints the last screen's class
 * name and its visible texts, using hints where a text is blank.
 */
package rs.mts.biz

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The host's part of the start (README): Robolectric starts App and the manifest's launcher
 * activity, with the stand-in servers running and the settings pointed at them (AppTestRunner),
 * follows the screens the app opens, and prints what the last one shows. Run only by the start
 * command, not as a test.
 */
class Launcher : AppTest() {

    @Test
    fun run() {
        val app = App.instance
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        // Each round builds the intent's activity and waits for the main looper to go idle. It
        // then takes the next intent from the application or, failing that, from the activity. The
        // loop ends when neither has started one.
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, intent).setup().get()
            waitFor("the screen to settle") { shadowOf(Looper.getMainLooper()).isIdle }
            intent = shadowOf(app).nextStartedActivity ?: shadowOf(activity).nextStartedActivity
        }
        // If the package has no launch intent, the loop never runs and the !! throws.
        println("Screen: ${activity!!.javaClass.simpleName}")
        shownTexts(activity.window.decorView).forEach { println("  $it") }
    }

    /**
     * Hidden subtrees are skipped whole. Groups are walked depth-first in child order. A blank
     * text falls back to the hint, and a view with neither adds nothing.
     */
    private fun shownTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() } ?: view.hint?.toString())
        else -> emptyList()
    }
}
