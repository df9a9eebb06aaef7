/*
 * A base for tests that opens activities under Robolectric and waits for states by idling the main
 * looper. It also signs a phone in through the same calls and token storage the app uses. open
 * keeps every controller it builds. The @After method closes them, then waits on the database and
 * on WorkManager before the next test starts.
 */
package rs.mts.biz

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.work.WorkManager
import api.ApiClient
import app.core2.SessionPrefs
import com.zenratro.common.internal.logic.SessionDataSource
import com.zenratro.core.data.models.realm.CustomerRealm
import io.realm.Realm
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import rs.mts.biz.ui.MainActivity

/**
 * The base of tests that start App. Each test lets the SDK start that App.onCreate set off, and the
 * uploads of the screens it opened, finish before it ends, so no work is left halfway for the next
 * test.
 */
@RunWith(AppTestRunner::class)
abstract class AppTest {
    protected val app get() = App.instance
    /**
     * Every controller that open built, closed when the test ends.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    protected fun <T : Activity> open(type: Class<T>, intent: Intent? = null, before: (T) -> Unit = {}): T {
        // Each read removes one started intent, so the loop drops those left by earlier screens
        // and next() sees only later ones.
        while (shadowOf(app).nextStartedActivity != null) Unit
        val controller = Robolectric.buildActivity(type, intent)
        screens.add(controller)
        // before runs on the built activity before setup drives it through create, start and
        // resume, so it can prepare the activity ahead of onCreate.
        before(controller.get())
        return controller.setup().get()
    }

    /** The app's start: the manifest's launcher activity. */
    protected fun start() = open(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))

    /** The screen the app opens next. */
    protected fun next(): Intent {
        // Peeking leaves the intent in place, and the next line then takes it off.
        waitFor("the next screen") { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    /**
     * Collects text depth first, in child order, and includes hidden views, since visibility is
     * not checked.
     */
    protected fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    protected fun waitForText(activity: Activity, text: String) =
        waitFor("\"$text\" on the screen") { text in texts(activity.window.decorView) }

    /**
     * The check runs first, so a state already reached costs no idling. Otherwise the main looper
     * runs its posted work, the thirty-second deadline is tested, and the thread sleeps 20 ms
     * before checking again.
     */
    protected fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!check()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Signs [phone] in at the stand-in with the code it sent, and stores the tokens as the app does. */
    protected fun signIn(phone: String) = runBlocking {
        // Cleared first, so no earlier token goes out with the sign-in calls.
        SessionPrefs.clearAll()
        ApiClient.selfCareApi.requestOtp("id", "secret", "ANDROID", phone)
        // The code the server last issued to this phone; a missing code or body fails the test at
        // !!.
        val tokens = ApiClient.selfCareApi.authorizeOtp("id", "secret", phone, TestServers.selfCare.lastCode(phone)!!).body()!!
        SessionPrefs.setAccessToken(tokens.accessToken)
        SessionPrefs.setRefreshToken(tokens.refreshToken)
    }

    /** The customer and this start's session stored, and the session info fetched. */
    @After
    fun waitForSdkStart() {
        // runCatching lets the waits below still run when a screen fails to close.
        screens.forEach { runCatching { it.close() } }
        // The SDK adds this start's session on its own thread: a read that meets that write counts as not yet.
        waitFor("the customer with this session") {
            runCatching {
                // use closes the Realm instance after each check, so repeated checks leave no
                // instance open.
                Realm.getDefaultInstance().use { realm ->
                    realm.where(CustomerRealm::class.java).equalTo("accountId", 0L).findFirst()
                        ?.sessions?.any { it.id == SessionDataSource.get().localSessionId } == true
                }
            }.getOrDefault(false)
        }
        waitFor("the session info") {
            // all is true for an empty list too, so a start that queued no such work passes at
            // once.
            WorkManager.getInstance(App.instance).getWorkInfosForUniqueWork("getScreenInfo").get().all { it.state.isFinished }
        }
        waitFor("the screen uploads") {
            WorkManager.getInstance(App.instance).getWorkInfosForUniqueWork("uploadScreenInfo").get().all { it.state.isFinished }
        }
        // WorkManager hands each finished worker back on the main thread; that must happen before
        // this test's main looper is cleared, or it keeps the work's constraints tracked.
        repeat(10) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
    }
}
