/*
 * Exercises the analytics SDK inside the running app: screens opened and closed with Robolectric
 * are followed into the SDK's store and on to the uploads the collection test server receives.
 * ready waits until the SDK has started and hooked into App. visit builds an activity, runs the
 * given steps, tears the activity down and returns the SDK's screen id. uploaded waits for the
 * server's JSON for that id and parses it. The SDK works on its own threads, so checks go through
 * settle, which advances the main looper's clock between polls. Reads of shared SDK state count a
 * concurrent change as not ready yet.
 */
package rs.mts.biz

import android.app.Activity
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.WorkManager
import app.core2.SessionPrefs
import com.google.android.material.switchmaterial.SwitchMaterial
import com.zenratro.builder.prod.Decibel
import com.zenratro.buildercommon.internal.DecibelSdkImpl
import com.zenratro.common.enums.Currency
import com.zenratro.common.enums.CustomerConsentType
import com.zenratro.common.enums.FormTrackingType
import com.zenratro.common.internal.logic.ScreenInfoDataSource
import com.zenratro.common.internal.logic.SessionDataSource
import com.zenratro.common.internal.models.ScreenInfo
import com.zenratro.core.DecibelSdkCore
import com.zenratro.core.customerconsent.CustomerConsentMemoryDataSource
import com.zenratro.core.data.models.ScreenRecording
import com.zenratro.core.data.models.ScreenshotData
import com.zenratro.core.observers.ActivityLifecycleListener
import com.zenratro.core.performance.RelativeCpuUsageDataSource
import com.zenratro.core.sampling.SamplingResultMemoryDataSource
import com.zenratro.core.screen.ScreenRecordingDataSource
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers
import rs.mts.biz.ui.ContactCenterActivity
import rs.mts.biz.ui.LoginActivity
import rs.mts.biz.ui.PrivacySettingsActivity
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration

/** The SDK at work in the running app, against the collection stand-in. */
class SdkAtWorkTest : AppTest() {

    /**
     * These are getters, not fields, so each read sees the current SDK instance, which HostProcess
     * and App.onCreate replace.
     */
    private val server get() = TestServers.collection
    private val repository get() = DecibelSdkCore.getInstance().realmRepository
    private val sdk get() = Decibel.sdk as DecibelSdkImpl

    /** Waits with the main looper's clock running, as the SDK's delayed and debounced work needs. */
    private fun settle(what: String, check: () -> Boolean) =
        waitFor(what) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); check() }

    /** The SDK started and its activity listener registered with this test's App. */
    private fun ready() {
        waitForSdkStart()
        // The SDK may register it from its own thread: a read that meets that write counts as not yet.
        settle("the SDK's activity listener") {
            // mActivityLifecycleCallbacks is Application's private list. Reading it while another
            // thread adds to it may throw, and runCatching turns that into false.
            runCatching { ReflectionHelpers.getField<List<*>>(app, "mActivityLifecycleCallbacks").any { it is ActivityLifecycleListener } }
                .getOrDefault(false)
        }
    }

    /** Opens a screen of [type], does [during] on it, closes it and returns its screen id. */
    private fun <T : Activity> visit(type: Class<T>, during: (T, Long) -> Unit = { _, _ -> }): Long {
        val screen = Robolectric.buildActivity(type).setup()
        // The screen id is read right after setup, while the activity is resumed, so the steps can
        // use it. Closing the activity afterwards ends the screen, which is what starts its
        // upload.
        val id = ScreenInfoDataSource[type.simpleName].id
        during(screen.get(), id)
        screen.pause().stop().destroy()
        return id
    }

    private fun visit(during: (ContactCenterActivity, Long) -> Unit = { _, _ -> }) = visit(ContactCenterActivity::class.java, during)

    // Copies are read, as the stand-in adds to its lists on its own threads.
    private fun uploadOf(screenId: Long) = server.sessionUploads.toList().lastOrNull { "asset=$screenId.json" in it.query }

    /**
     * A video upload matches when its multipart body has a part whose whole content is the screen
     * id, between a header's blank line and the next line break.
     */
    private fun videosOf(screenId: Long) = server.videos.toList().filter { "\r\n\r\n$screenId\r\n" in String(it.body) }

    private fun videoOf(screenId: Long) = videosOf(screenId).lastOrNull()

    /** The screen data the stand-in received for [screenId]. */
    private fun uploaded(screenId: Long): List<JsonObject> {
        // The latest upload whose query holds asset=<id>.json is parsed as a JSON array of event
        // objects. Each object has its type under t and its data under d.
        settle("the upload of screen $screenId") { uploadOf(screenId) != null }
        return Json.parseToJsonElement(String(uploadOf(screenId)!!.body)).jsonArray.map { it.jsonObject }
    }

    private fun List<JsonObject>.types() = map { it["t"]!!.jsonPrimitive.content }

    /**
     * The stored collections come back as one string, so tests look for JSON fragments such as
     * "t":"screen" within it.
     */
    private fun stored(screenId: Long) = runBlocking { repository.getCollections(screenId) }

    /** The SDK refills its live consent list on its own thread: a read that meets a refill counts as not yet. */
    private fun consented(type: CustomerConsentType, enabled: Boolean) =
        runCatching { CustomerConsentMemoryDataSource.get().any { it.type == type && it.enabled == enabled } }.getOrDefault(false)

    /** Runs [during] with form tracking consent given and the forms of [type] tracked. */
    private fun tracking(type: FormTrackingType, forms: List<String>, during: () -> Unit) {
        // Consent is given and confirmed before startFormTracking. It is taken back in finally,
        // even when during fails, so later tests start without it.
        Decibel.sdk.enableUserConsent(listOf(CustomerConsentType.TRACK_FORM))
        settle("form tracking consent") { consented(CustomerConsentType.TRACK_FORM, true) }
        Decibel.sdk.startFormTracking(type, forms)
        try {
            during()
        } finally {
            Decibel.sdk.disableUserConsent(listOf(CustomerConsentType.TRACK_FORM))
        }
    }

    /**
     * A screen with no tracked fields gives an empty list.
     */
    private fun fields(screenName: String) = sdk.featureFormAnalytics.fieldViews[screenName].orEmpty()

    /** What the host's default handler was given: the uncaught exceptions of the SDK's threads too. */
    private fun crashes() = ShadowLog.getLogsForTag("AndroidRuntime").map { it.throwable }

    /** Lets the SDK's own threads finish what was handed to them. */
    private fun idleAWhile() = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50) }

    /** The app's next start: a new session, and the app's process comes to the foreground. */
    private fun nextStart() {
        // Calling App.onCreate again starts a new session on the same application, and ready waits
        // for the new SDK.
        app.onCreate()
        ready()
        with(ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry) {
            // ON_STOP comes first, so the registry moves back from resumed before ON_START and
            // ON_RESUME bring the process to the foreground again.
            listOf(Lifecycle.Event.ON_STOP, Lifecycle.Event.ON_START, Lifecycle.Event.ON_RESUME).forEach(::handleLifecycleEvent)
        }
    }

    private fun recordScreen(enabled: Boolean) {
        // updateConsent passes the stored flag to the SDK. The wait is on the SDK's live consent
        // list, not on the preference.
        SessionPrefs.setConsentEnabled(enabled)
        app.updateConsent()
        settle("record screen consent $enabled") { consented(CustomerConsentType.RECORD_SCREEN, enabled) }
    }

    @Test
    fun aScreenOpenedAndClosedIsStoredWithItsCollectionsAndUploaded() {
        ready()
        // The screen stays open until a CPU sample exists for it, so the upload must contain a
        // performance entry.
        val id = visit { _, id -> settle("performance samples") { RelativeCpuUsageDataSource.get(id).isNotEmpty() } }

        val data = uploaded(id)
        // An upload starts with the screen entry, whose d.n is the activity name, then aM, and it
        // ends with aE.
        assertEquals(listOf("screen", "aM"), data.types().take(2))
        assertEquals("ContactCenterActivity", data[0]["d"]!!.jsonObject["n"]!!.jsonPrimitive.content)
        assertTrue("performance" in data.types())
        assertEquals("aE", data.types().last())
        // One IoExceptionInterceptor and one HTTP error detector, however many calls were made.
        assertEquals(2, DecibelSdkCore.getInstance().okHttpBuilder.interceptors().size)
    }

    @Test
    fun aTapAndTwoDragsGiveTouchesAndScrollAttentionsWithFocusTimesWithinTheScreen() {
        ready()
        val opened = System.currentTimeMillis()
        val id = visit { activity, _ ->
            val start = SystemClock.uptimeMillis()
            fun touch(action: Int, y: Float, at: Long) {
                activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(start, start + at, action, 100f, y, 0))
                // The looper is idled after each event, so the SDK handles them in order.
                shadowOf(Looper.getMainLooper()).idle()
            }
            touch(MotionEvent.ACTION_DOWN, 300f, 0)
            touch(MotionEvent.ACTION_UP, 300f, 50)
            for (at in listOf(1000L, 2000L)) {
                touch(MotionEvent.ACTION_DOWN, 400f, at)
                (1..5).forEach { touch(MotionEvent.ACTION_MOVE, 400f - it * 40, at + it * 10) }
                touch(MotionEvent.ACTION_UP, 200f, at + 60)
            }
        }

        val data = uploaded(id)
        // length is the wall time from just before the screen opened to after its upload, so every
        // focus time must fall between 0 and it.
        val length = System.currentTimeMillis() - opened
        assertTrue(data.types().containsAll(listOf("tB", "tM", "tE")))
        val attention = data.single { it["t"]!!.jsonPrimitive.content == "scroll" }["d"]!!.jsonArray
        // Each of the two drags gives one scroll attention. The tap gives only touch events.
        assertEquals(2, attention.size)
        attention.forEach { assertTrue("focus time ${it.jsonObject["fT"]} of $length", it.jsonObject["fT"]!!.jsonPrimitive.long in 0..length) }
    }

    @Test
    fun framesAreWrittenAndUploadedOnlyWithRecordConsentAndReplayInSample() {
        ready()
        val frames = File(app.filesDir, "recordings")
        // Replay is forced into the sample, so only the record screen consent decides whether
        // frames are taken.
        Decibel.sdk.enableSessionForReplay(true)
        assertTrue(SamplingResultMemoryDataSource.get().isReplayDataCollectable)
        recordScreen(false)
        val unrecorded = visit()
        uploaded(unrecorded)
        // A screen's frames go under recordings/<id>-<activity name>. With consent off, that
        // folder does not exist.
        assertFalse(File(frames, "$unrecorded-ContactCenterActivity").exists())

        recordScreen(true)
        lateinit var frame: File
        val recorded = visit { _, id ->
            settle("a frame") { ScreenRecordingDataSource[id]?.screenshots?.firstOrNull()?.file?.also { frame = it } != null }
        }
        assertEquals(File(frames, "$recorded-ContactCenterActivity"), frame.parentFile)
        assertTrue(frame.name.endsWith(".webp"))
        uploaded(recorded)
        settle("the video upload") { videoOf(recorded) != null }
        // The video upload names the frame file in its filename header, and no video came for the
        // unrecorded screen.
        assertTrue("filename=\"${frame.name}\"" in String(videoOf(recorded)!!.body))
        assertEquals(null, videoOf(unrecorded))
        // The consent is put back off for the tests that follow.
        recordScreen(false)
    }

    @Test
    fun wifiOnlyHoldsUploadsOnAMobileNetworkAndLetsThemGoOnWifi() {
        ready()
        Decibel.sdk.sendDataOverWifiOnly()
        try {
            val id = visit()
            // aE in the store means the screen ended and its upload is queued. The second of
            // idling that follows shows the upload is held while the network is mobile.
            settle("the upload to be queued") { stored(id).contains("\"aE\"") }
            repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50) }
            assertEquals(null, uploadOf(id))

            val connectivity = app.getSystemService(ConnectivityManager::class.java)
            // Both the active network info and the capabilities of the active network are set to a
            // validated, unmetered wifi, after which the held upload goes out.
            shadowOf(connectivity).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)
            )
            shadowOf(connectivity).setNetworkCapabilities(
                connectivity.activeNetwork,
                NetworkCapabilities.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED).build()
            )
            uploaded(id)
        } finally {
            // The named unique work is cancelled, so a queued upload does not carry into the next
            // test.
            WorkManager.getInstance(app).cancelUniqueWork("uploadScreenInfo")
        }
    }

    @Test
    fun aSessionLeftFromAnEarlierRunWithARecordingIsUploadedAtTheNextStart() = runBlocking {
        ready()
        // The session current before the restart is the one the hand-made screen is filed under,
        // and the upload must use it.
        val earlier = SessionDataSource.get().localSessionId
        val id = System.nanoTime()
        // A screen row, a folder with one frame and its recording are written by hand, as a run
        // that ended before uploading would leave them. The time is used as the id, so no earlier
        // test's screen has it.
        repository.saveAppMiscToScreen(id, "Earlier", 0, "vt2b", 1_000L, "1.0")
        val folder = File(app.filesDir, "recordings/$id-Earlier").apply { mkdirs() }
        val frame = File(folder, "1.webp").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        repository.saveScreenshots(
            listOf(ScreenInfo(id, "Earlier")),
            listOf(ScreenRecording(folder, mutableListOf(ScreenshotData(frame, 2_000_000_000, 2_000_000_000))))
        )

        nextStart()

        uploaded(id)
        // The upload is sent under the earlier session's sid, not the new session's.
        assertTrue("sid=$earlier" in uploadOf(id)!!.query)
        settle("the video of the earlier screen") { videoOf(id) != null }
        // Once everything is sent, the earlier session is no longer stored and its frames folder
        // is deleted.
        settle("the earlier session and its frames removed") {
            runBlocking { repository.filterSessions("") }.none { it.id == earlier } && !folder.exists()
        }
    }

    @Test
    fun anEarlierScreenWhoseVideoIsRefusedKeepsItsRowsAndSessionAndIsSentAtTheStartAfter() = runBlocking {
        ready()
        val earlier = SessionDataSource.get().localSessionId
        // Two consecutive ids, one screen whose video is accepted and one whose video is refused,
        // both filed under the same earlier session.
        val (sent, refused) = System.nanoTime().let { listOf(it, it + 1) }
        val folders = listOf(sent, refused).map { id ->
            repository.saveAppMiscToScreen(id, "Earlier", 0, "vt2b", 1_000L, "1.0")
            File(app.filesDir, "recordings/$id-Earlier").apply { mkdirs(); File(this, "1.webp").writeBytes(byteArrayOf(1, 2, 3)) }
        }
        repository.saveScreenshots(
            listOf(ScreenInfo(sent, "Earlier"), ScreenInfo(refused, "Earlier")),
            folders.map { ScreenRecording(it, mutableListOf(ScreenshotData(File(it, "1.webp"), 2_000_000_000, 2_000_000_000))) }
        )
        // The server refuses the video for the second id. finally clears the list, so the next
        // start is accepted.
        server.refusedVideos.add("$refused")
        try {
            nextStart()
            settle("both videos, and the sent one's frames removed") { videoOf(sent) != null && videoOf(refused) != null && !folders[0].exists() }
            // The refused screen keeps its rows and is still filed under the earlier session.
            assertEquals(earlier, repository.getSession(refused)?.id)
        } finally {
            server.refusedVideos.clear()
        }

        // The number of videos already received for the refused screen is counted first, so a new
        // attempt after the next start can be told apart.
        val refusals = videosOf(refused).size
        nextStart()
        settle("the refused video again, and the earlier session and its frames removed") {
            videosOf(refused).size > refusals &&
                runBlocking { repository.filterSessions("") }.none { it.id == earlier } && !folders[1].exists()
        }
    }

    @Test
    fun goalsDimensionsAndHttpErrorsReachTheUploadedScreen() {
        ready()
        val id = visit { _, id ->
            // The SDK stores the screen on its own thread; events that come before it are dropped.
            settle("the screen stored") { "\"t\":\"screen\"" in stored(id) }
            Decibel.sdk.sendGoal("order", 12.5, Currency.EMPTY)
            Decibel.sdk.sendCustomDimension("count", 3)
            Decibel.sdk.sendCustomDimension("plan", "Biznis")
            Decibel.sdk.sendCustomDimension("ratio", 0.5)
            Decibel.sdk.sendCustomDimension("business", true)
            Decibel.sdk.sendHttpError(404)
            // Splitting on the dimension marker gives 5 parts when it occurs 4 times, once for
            // each sendCustomDimension call above.
            settle("the events stored") { stored(id).let { "\"t\":\"httperror\"" in it && "\"t\":\"goal\"" in it && it.split("\"t\":\"dimension\"").size == 5 } }
        }

        val data = uploaded(id)
        // The goal is uploaded under conid, and the HTTP error's code is uploaded as the string
        // "404".
        assertEquals("order", data.single { it["t"]!!.jsonPrimitive.content == "goal" }["d"]!!.jsonObject["conid"]!!.jsonPrimitive.content)
        assertEquals(
            setOf("count", "plan", "ratio", "business"),
            data.filter { it["t"]!!.jsonPrimitive.content == "dimension" }.map { it["d"]!!.jsonObject["name"]!!.jsonPrimitive.content }.toSet()
        )
        assertEquals("404", data.single { it["t"]!!.jsonPrimitive.content == "httperror" }["d"]!!.jsonObject["error"]!!.jsonPrimitive.content)
    }

    @Test
    fun aTrackedFormsSubmissionAndErrorsAreUploadedUnderTheirOwnTypes() {
        ready()
        tracking(FormTrackingType.ALL, emptyList()) {
            var left = 0L
            val id = visit(LoginActivity::class.java) { activity, id ->
                settle("the form's field") { fields("LoginActivity").isNotEmpty() }
                val phone = activity.findViewById<TextView>(R.id.login_phone)
                // Focused from the start, left, and focused again until the submission: the open span counts too.
                phone.clearFocus()
                phone.requestFocus()
                // The field's ti is read right after it is focused again. The 600 ms sleep keeps
                // it focused until the submission, so the uploaded ti must be at least 600 more,
                // which counts the span still open.
                left = fields("LoginActivity").single { it.view === phone }.ti
                Thread.sleep(600)
                Decibel.sdk.sendFormError("Unknown number", phone)
                Decibel.sdk.sendFormSubmission()
                settle("the form stored") { "field-view-error" in stored(id) }
            }
            val data = uploaded(id)
            assertTrue(data.types().containsAll(listOf("form-meta", "form-view", "field-view", "form-view-error", "field-view-error")))
            val phone = data.single { it["t"]!!.jsonPrimitive.content == "field-view" && "login_phone" in it["d"].toString() }
            assertTrue("ti of $phone after $left", phone["d"]!!.jsonObject["ti"]!!.jsonPrimitive.long >= left + 600)
        }
    }

    @Test
    fun aMaterialSwitchIsTrackedAndAnErrorForAFieldOfAnotherScreenCrashesNothing() {
        ready()
        // The privacy settings screen needs a signed-in session.
        signIn("381641234567")
        tracking(FormTrackingType.ALL, emptyList()) {
            val privacy = Robolectric.buildActivity(PrivacySettingsActivity::class.java).setup()
            // The privacy screen stays open while the login screen is visited on top of it.
            val privacyId = ScreenInfoDataSource["PrivacySettingsActivity"].id
            settle("the switch among the form's fields") { fields("PrivacySettingsActivity").any { it.view is SwitchMaterial } }
            visit(LoginActivity::class.java) { login, _ ->
                settle("the login form's field") { fields("LoginActivity").isNotEmpty() }
                // The screen still open first is the SDK's current one, and the phone is not its field.
                Decibel.sdk.sendFormError("Unknown number", login.findViewById<TextView>(R.id.login_phone))
                Decibel.sdk.sendFormSubmission()
                // The submission is stored for the privacy form, the SDK's current screen.
                settle("the privacy form stored") { "form-view" in stored(privacyId) }
            }
            privacy.pause().stop().destroy()
            // Once the privacy screen is destroyed, its fields leave the SDK's table, and idling
            // lets any late work run before the crash check.
            settle("the privacy form let go") { "PrivacySettingsActivity" !in sdk.featureFormAnalytics.fieldViews }
            idleAWhile()
        }
        // No uncaught exception from any thread may have reached the default handler.
        assertEquals(emptyList<Throwable>(), crashes())
    }

    @Test
    fun submissionsOnScreensWithoutErrorsOfTheirOwnOrWithoutATrackedFormCrashNothing() {
        ready()
        tracking(FormTrackingType.CUSTOM, listOf("LoginActivity")) {
            // An error on the login form stays when the tracked forms change before that screen ends.
            val login = visit(LoginActivity::class.java) { activity, _ ->
                settle("the login form's field") { fields("LoginActivity").isNotEmpty() }
                Decibel.sdk.sendFormError("Unknown number", activity.findViewById<TextView>(R.id.login_phone))
                settle("the error") { "LoginActivity" in sdk.featureFormAnalytics.formViewErrors }
                // The tracked forms switch to ContactCenterActivity while the login screen is
                // still open.
                Decibel.sdk.startFormTracking(FormTrackingType.CUSTOM, listOf("ContactCenterActivity"))
                idleAWhile()
            }
            // The screen data source drops a screen once it is uploaded. login holds that screen's
            // id.
            settle("the login screen uploaded") { ScreenInfoDataSource[login] == null }
            visit { _, id ->
                settle("the form") { "ContactCenterActivity" in sdk.featureFormAnalytics.formMetas }
                // ContactCenterActivity now has a tracked form but no error of its own when it
                // submits.
                Decibel.sdk.sendFormSubmission()
                settle("the form stored") { "form-view" in stored(id) }
                idleAWhile()
            }
            settle("that form let go") { "ContactCenterActivity" !in sdk.featureFormAnalytics.formMetas }
            // Tracking switches back to the login form, so the next ContactCenterActivity screen
            // submits with no tracked form.
            Decibel.sdk.startFormTracking(FormTrackingType.CUSTOM, listOf("LoginActivity"))
            idleAWhile()
            visit { _, id ->
                settle("the screen stored") { "\"t\":\"screen\"" in stored(id) }
                Decibel.sdk.sendFormSubmission()
                idleAWhile()
            }
        }
        assertEquals(emptyList<Throwable>(), crashes())
    }

    @Test
    fun aScreenEndingAfterTheFormScreenIsBackLeavesTheFormsFieldsSingleOnARescan() {
        ready()
        tracking(FormTrackingType.ALL, emptyList()) {
            val login = Robolectric.buildActivity(LoginActivity::class.java).setup()
            settle("the login form's field") { fields("LoginActivity").isNotEmpty() }
            // Pausing lets the login form go, and the other screen becomes current before login
            // resumes.
            login.pause()
            settle("the login form let go") { "LoginActivity" !in sdk.featureFormAnalytics.fieldViews }
            val other = Robolectric.buildActivity(ContactCenterActivity::class.java).setup()
            settle("the other screen's form") { "ContactCenterActivity" in sdk.featureFormAnalytics.fieldViews }
            // Back on the login screen, and the other screen ends after it came back.
            login.resume()
            settle("the login form's field again") { fields("LoginActivity").isNotEmpty() }
            val count = fields("LoginActivity").size
            // The other screen ends after login came back, which is the order under test.
            other.pause().stop().destroy()
            settle("the other form let go") { "ContactCenterActivity" !in sdk.featureFormAnalytics.fieldViews }
            // A scroll on the login screen has its form scanned again.
            ReflectionHelpers.callInstanceMethod<Unit>(login.get().window.decorView.viewTreeObserver, "dispatchOnScrollChanged")
            idleAWhile()
            assertEquals(count, fields("LoginActivity").size)
            login.pause().stop().destroy()
        }
    }

    @Test
    fun aFragmentTrackedTwiceBeforeItIsShownIsOneScreen() {
        ready()
        // A bare FragmentActivity hosts a Fragment with the login layout. The fragment is added
        // and tracked twice before the host resumes.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).create().start()
        val fragment = Fragment(R.layout.activity_login)
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        repeat(2) { Decibel.sdk.enableFragmentLifecycle(fragment, null) }
        idleAWhile()
        host.resume()
        // The SDK's upload worker clears uploaded screens on its own thread: a read that meets it counts as not yet.
        settle("the fragment's screen") { runCatching { ScreenInfoDataSource.get().values.any { it.name == "Fragment" } }.getOrDefault(false) }
        // There must be exactly one screen named Fragment, the fragment class's simple name.
        assertEquals(1, ScreenInfoDataSource.get().values.count { it.name == "Fragment" })
        host.pause().stop().destroy()
    }

    @Test
    fun aScreenshotHandedInIsKeptOnlyForAStoredScreen() {
        ready()
        Decibel.sdk.enableSessionForReplay(true)
        recordScreen(true)
        val activity = open(ContactCenterActivity::class.java)
        val id = System.nanoTime()
        Decibel.sdk.startScreen(id, "Handed", System.nanoTime(), activity)
        settle("the screen stored") { ScreenInfoDataSource[id] != null }
        // A 4x4 bitmap compressed to PNG bytes is handed in first for an id with no screen, then
        // for the stored one. Only the stored one may get a recording.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        Decibel.sdk.saveScreenShot(png, id + 1, "Unknown", System.nanoTime())
        Decibel.sdk.saveScreenShot(png, id, "Handed", System.nanoTime())
        settle("the frame of the stored screen") { ScreenRecordingDataSource[id] != null }
        assertEquals(null, ScreenRecordingDataSource[id + 1])
        recordScreen(false)
    }

    @Test
    fun anUncaughtExceptionOnTheMainThreadIsStoredAsACrashAndHandedOn() {
        ready()
        open(ContactCenterActivity::class.java)
        // The SDK's screens were cleared by HostProcess before this test, so the first one is the
        // opened activity's.
        val screen = ScreenInfoDataSource.get().values.first()
        settle("the screen stored") { "\"screen\"" in stored(screen.id) }
        val main = Looper.getMainLooper().thread
        val crash = IllegalStateException("boom")
        // The main thread's handler is called directly, as an uncaught throw would call it. It
        // must store the crash and pass it on to the handler that logs under AndroidRuntime.
        main.uncaughtExceptionHandler!!.uncaughtException(main, crash)

        assertTrue(ShadowLog.getLogsForTag("AndroidRuntime").any { it.throwable === crash })
        // Stored by the time the crash is handed on, as a device ends the process there.
        assertTrue(stored(screen.id).let { "\"crash\"" in it && "boom" in it })
    }

    @Test
    fun samplingFlagsFromTheStandInTurnCollectionOffAndOn() {
        ready()
        val property = server.property(0, 0)
        // onCreate makes the app fetch the property's settings again. With the value 4, experience
        // data is out of the sample, and with 3 it is back in, as the waits check.
        property.sessionCookieFlags = 4
        app.onCreate()
        settle("experience out of sample") { !SamplingResultMemoryDataSource.get().isExperienceDataCollectable }
        ready()
        val off = visit()

        property.sessionCookieFlags = 3
        app.onCreate()
        settle("experience in sample") { SamplingResultMemoryDataSource.get().isExperienceDataCollectable }
        ready()
        val on = visit()
        uploaded(on)
        // The screen visited out of the sample was neither uploaded nor stored with a session.
        assertEquals(null, uploadOf(off))
        assertEquals(null, runBlocking { repository.getSession(off) })
    }
}
