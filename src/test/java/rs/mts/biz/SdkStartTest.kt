/*
 * Checks the SDK after the app has started it. It covers what the SDK stores for the customer and
 * session, and how the consent, sampling, connectivity and session-id calls change its state. It
 * also covers how the repository saves, filters and trims sessions and screenshots. Every test
 * first calls waitForSdkStart, because the repository, the session data source and the sampling
 * source are singletons that the start fills. Consent writes land later, so they are polled with
 * waitFor, while the wifi and sampling switches are asserted right after the call.
 */
package rs.mts.biz

import android.app.Application
import android.content.pm.ProviderInfo
import app.core2.SessionPrefs
import com.zenratro.builder.prod.Decibel
import com.zenratro.common.enums.ConnectivityType
import com.zenratro.common.enums.CustomerConsentType
import com.zenratro.common.enums.SamplingFlag
import com.zenratro.common.internal.logic.SessionDataSource
import com.zenratro.common.internal.logic.providers.AppContextProvider
import com.zenratro.common.internal.logic.providers.ApplicationProvider
import com.zenratro.common.internal.logic.providers.application
import com.zenratro.common.internal.models.Customer
import com.zenratro.common.internal.models.CustomerConsent
import com.zenratro.common.internal.models.ScreenInfo
import com.zenratro.core.DecibelSdkCore
import com.zenratro.core.data.models.ScreenRecording
import com.zenratro.core.data.models.ScreenshotData
import com.zenratro.core.sampling.SamplingMemoryDataSource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

class SdkStartTest : AppTest() {

    /**
     * A getter rather than a stored value, so every use asks getInstance again and follows
     * whatever instance it returns at that moment.
     */
    private val repository get() = DecibelSdkCore.getInstance().realmRepository
    private val localSessionId get() = SessionDataSource.get().localSessionId

    @Test
    fun initializeStoresCustomerAndSessionAndTakesSamplingFromTheServer() {
        waitForSdkStart()
        // The collection test server must have received at least one session id, which shows the
        // started session was reported.
        assertTrue(TestServers.collection.property(0, 0).sessionIds.isNotEmpty())
        // The replay flag is taken from the server's sampling answer, not from an app call; the !!
        // fails the test if no sampling data was loaded.
        assertEquals(SamplingFlag.SERVER_OUT_OFF_SAMPLE, SamplingMemoryDataSource.get()!!.replaySessionFlag)
    }

    @Test
    fun consentFollowsThePreferenceThroughUpdateConsent() {
        waitForSdkStart()
        // updateConsent reads this preference, so the preference must be set before the call.
        SessionPrefs.setConsentEnabled(true)
        App.instance.updateConsent()
        waitFor("record screen consent on") {
            runBlocking { repository.getCustomerConsent() }.contains(CustomerConsent(CustomerConsentType.RECORD_SCREEN, true))
        }
        SessionPrefs.setConsentEnabled(false)
        App.instance.updateConsent()
        waitFor("record screen consent off") {
            runBlocking { repository.getCustomerConsent() }.contains(CustomerConsent(CustomerConsentType.RECORD_SCREEN, false))
        }

        // An empty list stands for every type; each type keeps one entry.
        val types = listOf(CustomerConsentType.RECORD_SCREEN, CustomerConsentType.TRACK_SCREEN, CustomerConsentType.TRACK_FORM)
        Decibel.sdk.enableUserConsent(emptyList())
        waitFor("every consent on") { runBlocking { repository.getCustomerConsent() }.containsAll(types.map { CustomerConsent(it, true) }) }
        // Sorting by type makes the stored order irrelevant, and comparing whole lists rules out
        // extra or duplicate entries left by the earlier on and off writes.
        assertEquals(types.map { CustomerConsent(it, true) }, runBlocking { repository.getCustomerConsent() }.sortedBy { it.type })
        Decibel.sdk.disableUserConsent(listOf(CustomerConsentType.RECORD_SCREEN, CustomerConsentType.TRACK_FORM))
        waitFor("screen tracking alone") {
            // Only TRACK_SCREEN may still be enabled, so disabling two types must leave the third
            // one untouched.
            runBlocking { repository.getCustomerConsent() }.none { it.enabled && it.type != CustomerConsentType.TRACK_SCREEN }
        }
    }

    @Test
    fun aListenerWaitingForTheApplicationRunsOnceThoughTheApplicationIsSetAgain() {
        waitForSdkStart()
        val heard = mutableListOf<Application>()
        // The application is cleared first, so the listener is registered while none is set and
        // has to wait.
        application = null
        ApplicationProvider.listen { heard.add(it) }
        // The reflective fallback sets the application, and the context provider's onCreate sets it again.
        ApplicationProvider.getApplication()
        AppContextProvider().attachInfo(App.instance, ProviderInfo())
        // Exactly one entry shows the listener fired on the first set and was dropped before the
        // second.
        assertEquals(listOf<Application>(App.instance), heard)
    }

    @Test
    fun sessionIdAndWebViewParamsCarryTheSessionAndLead() {
        waitForSdkStart()
        val leadId = runBlocking { repository.getLeadId() }
        // The public session id is the local session id behind a fixed di-0- prefix.
        assertEquals("di-0-$localSessionId", Decibel.sdk.getSessionId())
        // The web-view query carries the session id, the lead id and a native flag, in this fixed
        // order.
        assertEquals("da_sid=$localSessionId&da_lid=$leadId&da_from_native=1", Decibel.sdk.getWebViewParams())
    }

    @Test
    fun sessionUrlWifiOnlyAndSamplingSwitchesTakeEffect() {
        waitForSdkStart()
        val urls = mutableListOf<String>()
        Decibel.sdk.onSessionUrlReceived { urls.add(it) }
        // The url can arrive after registration, so the list is polled, and the last entry is used
        // in case more than one arrives.
        waitFor("the session url") { urls.isNotEmpty() }
        assertEquals("Sessions/View/" + Decibel.sdk.getSessionId(), urls.last())

        Decibel.sdk.sendDataOverWifiOnly()
        // The wifi-only switch is applied to the session data source at once, without waiting.
        assertEquals(ConnectivityType.WIFI, SessionDataSource.get().connectivityType)

        Decibel.sdk.enableSessionForAnalysis(false)
        assertEquals(SamplingFlag.APP_OUT_OFF_SAMPLE, SamplingMemoryDataSource.get()!!.analysisSessionFlag)
        // Once the app has taken the session out of sample, enabling it again changes nothing.
        Decibel.sdk.enableSessionForAnalysis(true)
        assertEquals(SamplingFlag.APP_OUT_OFF_SAMPLE, SamplingMemoryDataSource.get()!!.analysisSessionFlag)
    }

    @Test
    fun repositoryFindsSessionsByScreenTellsPreviousOnesApartAndUndoesFailedWrites() = runBlocking {
        waitForSdkStart()
        // Saving misc data for screen 11 ties that screen to the current session, which
        // getSession(11) then returns.
        repository.saveAppMiscToScreen(11L, "Main", 0, "vt2b", 1_000L, "1.0")
        assertEquals(localSessionId, repository.getSession(11L)?.id)

        val earlier = Customer(0, 0)
        repository.saveSession(earlier, "lead")
        // filterSessions leaves out the id passed to it, so it lists the sessions other than the
        // current one, including the one just saved for another customer.
        val previous = repository.filterSessions(localSessionId).map { it.id }
        assertTrue(earlier.sessionId in previous)
        assertFalse(localSessionId in previous)

        val folder = File(App.instance.cacheDir, "shots").apply { mkdirs() }
        // Three entries with times 1, 2 and 3; only the folder is created, and the webp files are
        // never written.
        val shots = (1..3).map { ScreenshotData(File(folder, "$it.webp"), it * 1L, it * 1L) }
        // Each ScreenInfo pairs with the recording at the same index: screen 21 gets three
        // screenshots, and screen 22 gets an empty recording.
        repository.saveScreenshots(
            listOf(ScreenInfo(21L, "A"), ScreenInfo(22L, "B")),
            listOf(ScreenRecording(folder, shots.toMutableList()), ScreenRecording(folder))
        )
        // Screen 22 has no screenshot to keep, so the whole trim fails and screen 21 keeps all three.
        repository.removeAllScreenshotsExceptFirst(listOf(21L, 22L))
        assertEquals(3, repository.getScreenRecording(21L)!!.screenshots.size)
        // With screen 21 alone the trim succeeds and keeps only its first screenshot.
        repository.removeAllScreenshotsExceptFirst(listOf(21L))
        assertEquals(1, repository.getScreenRecording(21L)!!.screenshots.size)

        // A screen recorded again takes the new screenshots, and the other screens of the batch are kept.
        repository.saveScreenshots(
            listOf(ScreenInfo(21L, "A"), ScreenInfo(23L, "C")),
            listOf(ScreenRecording(folder, mutableListOf(shots[1])), ScreenRecording(folder, mutableListOf(shots[2])))
        )
        // Screen 21 had one screenshot left after the trim, so a count of two shows the new one is
        // added beside it rather than put in its place.
        assertEquals(2, repository.getScreenRecording(21L)!!.screenshots.size)
        assertEquals(1, repository.getScreenRecording(23L)!!.screenshots.size)
    }

}
