/*
 * Drives the sign-in screens against the self-care test server, which issues OTP codes per phone
 * number and logs every request path. Each test opens activities, acts on their views and reads
 * the next started intent to see where the app went. waitFor and waitForText poll for results that
 * arrive later. Every test starts signed out, because signedOut clears the preferences.
 * resetServer restores the user's agreement flag and the required version, so a test that changes
 * them does not leak into later ones.
 */
package rs.mts.biz

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import api.ApiClient
import app.core2.SessionPrefs
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputEditText
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.huawei.hms.api.HuaweiApiAvailability
import com.huawei.hms.common.HuaweiApi
import com.huawei.hms.support.hianalytics.HiAnalyticsClient
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSystemProperties
import rs.mts.biz.ui.AgreementActivity
import rs.mts.biz.ui.LoginActivity
import rs.mts.biz.ui.LoginCodeActivity
import rs.mts.biz.ui.MainActivity
import java.time.Duration

/** The start, sign-in by SMS code, the agreement, session expiry and the in-app update. */
class SignInTest : AppTest() {

    /**
     * One shared server whose state outlives each test, so anything changed on it has to be undone
     * in resetServer.
     */
    private val server = TestServers.selfCare
    @Before
    fun signedOut() {
        SessionPrefs.clearAll()
    }

    @After
    fun resetServer() {
        server.customers.getValue(USER).agreementAccepted = false
        // Back to 30, the value under which the update test treats an available 35 as optional.
        server.requiredVersion = 30
    }

    private fun codeScreen(phone: String): LoginCodeActivity {
        // Requesting the OTP first gives the server a code for this phone, which tests then read
        // with lastCode.
        runBlocking { ApiClient.selfCareApi.requestOtp("id", "secret", "ANDROID", phone) }
        // The phone goes in the phoneNumber extra, the same key the login screen uses when it
        // opens this screen.
        return open(LoginCodeActivity::class.java, Intent(app, LoginCodeActivity::class.java).putExtra("phoneNumber", phone))
    }

    /**
     * Types the code and presses verify, just as a user would.
     */
    private fun LoginCodeActivity.enter(code: String) {
        findViewById<TextInputEditText>(R.id.login_code).setText(code)
        findViewById<MaterialButton>(R.id.login_code_verify).performClick()
    }

    @Test
    fun theStartRoutesByThePreferences() {
        start()
        // With no preferences set, the start routes to login.
        assertEquals(LoginActivity::class.java.name, next().component!!.className)

        SessionPrefs.sharedPreferences.edit().putBoolean("agreement", true).commit()
        start()
        // With agreement set but not logged in, the start routes to the agreement screen.
        assertEquals(AgreementActivity::class.java.name, next().component!!.className)

        signIn(ADMIN)
        SessionPrefs.sharedPreferences.edit().putBoolean("loggedIn", true).commit()
        val main = start()
        // Once signed in with loggedIn set, the started activity stays open and shows the bottom
        // navigation on the overview tab.
        assertFalse(main.isFinishing)
        assertEquals(R.id.nav_overview, main.findViewById<BottomNavigationView>(R.id.main_navigation).selectedItemId)
    }

    @Test
    fun aNumberSendsACodeAndOpensTheCodeScreen() {
        val login = open(LoginActivity::class.java)
        login.findViewById<TextInputEditText>(R.id.login_phone).setText("064 123 4567")
        login.findViewById<MaterialButton>(R.id.login_send_code).performClick()

        val codeScreen = next()
        assertEquals(LoginCodeActivity::class.java.name, codeScreen.component!!.className)
        // The extra keeps the number exactly as it was typed, spaces included.
        assertEquals("064 123 4567", codeScreen.getStringExtra("phoneNumber"))
        assertTrue(server.lastCode(ADMIN)!!.isNotEmpty())
        // The admin flag is stored as soon as the code is sent, before any code is entered.
        assertTrue(SessionPrefs.isAdmin())
    }

    @Test
    fun theRightCodeOpensTheMainScreenOrTheAgreementOnA403() {
        codeScreen(ADMIN).enter(server.lastCode(ADMIN)!!)
        assertEquals(MainActivity::class.java.name, next().component!!.className)
        assertTrue(SessionPrefs.sharedPreferences.getBoolean("loggedIn", false))
        // The in-memory access token must equal the stored one.
        assertEquals(SessionPrefs.accessToken, SessionPrefs.sharedPreferences.getString("accessToken", null))

        SessionPrefs.clearAll()
        codeScreen(USER).enter(server.lastCode(USER)!!)
        // The user's agreement flag is false after resetServer, so verifying leads to the
        // agreement screen and stores agreement as true.
        assertEquals(AgreementActivity::class.java.name, next().component!!.className)
        assertTrue(SessionPrefs.sharedPreferences.getBoolean("agreement", false))
    }

    @Test
    fun aWrongCodeShowsTheServersMessage() {
        val screen = codeScreen(ADMIN)
        // Picks a code that is sure to differ from the issued one.
        screen.enter(if (server.lastCode(ADMIN) == "0000") "1111" else "0000")

        waitForText(screen, "The code is not valid.")
        // A wrong code must start no activity.
        assertNull(shadowOf(app).peekNextStartedActivity())
    }

    @Test
    fun resendUnlocksAfterFiveSecondsAndSendsANewCode() {
        val screen = codeScreen(ADMIN)
        val resend = screen.findViewById<MaterialButton>(R.id.login_code_resend)
        // The server log keeps requests from earlier steps, so the test counts OTP requests before
        // the resend and expects exactly one more.
        val sent = server.requests.count { it.endsWith("/user/open/otp") }
        assertFalse(resend.isEnabled)

        // Robolectric's main looper is advanced five seconds of clock, so the resend timer fires
        // without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(resend.isEnabled)
        resend.performClick()

        waitForText(screen, screen.getString(R.string.login_code_resend_confirm))
        assertEquals(sent + 1, server.requests.count { it.endsWith("/user/open/otp") })
    }

    @Test
    fun anSmsFillsTheCodeThroughGooglePlayOrHuaweiServices() {
        val screen = codeScreen(ADMIN)
        val code = server.lastCode(ADMIN)!!
        // The Play services broadcast has the code after a colon on the first line; reading it
        // fills the field and verifies without a click.
        app.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Vaš kod:$code\nFA+9qCX9VSu"))

        assertEquals(MainActivity::class.java.name, next().component!!.className)
        assertEquals(code, screen.findViewById<TextInputEditText>(R.id.login_code).text.toString())

        HuaweiApiAvailability.status = 0
        // Marking Huawei services available and setting the EMUI level property sends the next
        // code screen down the Huawei path. The finally block sets the status back to 1 for the
        // other tests.
        ShadowSystemProperties.override("ro.build.hw_emui_api_level", "11")
        try {
            val huawei = codeScreen(ADMIN)
            val huaweiCode = server.lastCode(ADMIN)!!
            app.sendBroadcast(Intent("com.huawei.hms.auth.api.phone.SMS_RETRIEVED")
                .putExtra("com.huawei.hms.auth.api.phone.EXTRA_STATUS", com.huawei.hms.support.api.client.Status(0))
                .putExtra("com.huawei.hms.auth.api.phone.EXTRA_SMS_MESSAGE", "Vaš kod za prijavu je $huaweiCode FA+9qCX9VSu"))

            // Here the code sits inside a sentence, and the field is polled because this path
            // fills it later.
            waitFor("the code from the SMS") { huawei.findViewById<TextInputEditText>(R.id.login_code).text.toString() == huaweiCode }
            // The reading was started through the app's SMS retriever API, and its call succeeded.
            assertEquals("hwid.startSmsRetriever {\"packageName\":\"${app.packageName}\"}", HuaweiApi.requests.last())
            // The \S+ accepts any single token in that place; only the call name and the two
            // trailing zeros are fixed.
            assertTrue(HiAnalyticsClient.reports.last().matches(Regex("exit hwid.startSmsRetriever \\S+ 0 0")))
        } finally {
            HuaweiApiAvailability.status = 1
        }
    }

    @Test
    fun acceptingTheAgreementOpensTheMainScreen() {
        signIn(USER)
        SessionPrefs.sharedPreferences.edit().putBoolean("agreement", true).commit()
        val screen = open(AgreementActivity::class.java)
        val accept = screen.findViewById<MaterialButton>(R.id.agreement_action)
        // Accept stays disabled until the checkbox is ticked.
        assertFalse(accept.isEnabled)

        screen.findViewById<MaterialCheckBox>(R.id.agreement_checkbox).performClick()
        assertTrue(accept.isEnabled)
        accept.performClick()

        assertEquals(MainActivity::class.java.name, next().component!!.className)
        assertTrue(server.customers.getValue(USER).agreementAccepted)
        assertTrue(SessionPrefs.sharedPreferences.getBoolean("loggedIn", false))
        // Accepting sets the server flag, marks loggedIn and clears agreement, so the next start
        // routes to the main screen.
        assertFalse(SessionPrefs.sharedPreferences.getBoolean("agreement", true))
    }

    @Test
    fun aSessionEndReturnsToLoginWithEverythingCleared() {
        signIn(ADMIN)
        SessionPrefs.sharedPreferences.edit().putBoolean("loggedIn", true).commit()
        start()

        // A 401 is pushed into the client's unauthorized channel, as if any request had been
        // refused.
        ApiClient.unauthorizedEvents.trySend(401)

        val login = next()
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // Both flags must be set, so login replaces the whole task and Back cannot return to the
        // signed-in screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, login.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        assertNull(SessionPrefs.accessToken)
        assertFalse(SessionPrefs.sharedPreferences.getBoolean("loggedIn", false))
    }

    @Test
    fun anAvailableUpdateStartsTheImmediateOrTheFlexibleFlow() {
        signIn(ADMIN)
        SessionPrefs.sharedPreferences.edit().putBoolean("loggedIn", true).commit()
        // A required version of 35 matches the available update, so the app takes the immediate
        // flow.
        server.requiredVersion = 35
        val required = FakeAppUpdateManager(app).apply { setUpdateAvailable(35) }
        // The fake update manager is injected through open's callback, so the activity uses it
        // instead of the real one.
        open(MainActivity::class.java) { it.updateManager = required }
        waitFor("the immediate update") { required.isImmediateFlowVisible }

        server.requiredVersion = 30
        val optional = FakeAppUpdateManager(app).apply { setUpdateAvailable(35) }
        val main = open(MainActivity::class.java) { it.updateManager = optional }
        waitFor("the flexible update") { optional.isConfirmationDialogVisible }
        optional.userAcceptsUpdate()
        optional.downloadStarts()
        // Drives the fake through accept, download start and download completion, which makes the
        // app show its downloaded snackbar.
        optional.downloadCompletes()
        waitForText(main, main.getString(R.string.app_update_downloaded))
        main.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_action).performClick()
        // Tapping the snackbar action must start the install.
        assertTrue(optional.isInstallSplashScreenVisible)
    }

    private companion object {
        const val ADMIN = "381641234567"
        const val USER = "381652345678"
    }
}
