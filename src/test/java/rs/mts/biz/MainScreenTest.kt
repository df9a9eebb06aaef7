/*
 * Drives the main screen's tabs, and the screens they open, with Robolectric, signed in as numbers
 * that the self-care test server knows. Each test signs in through main, which also writes the
 * stored session preferences and starts MainActivity. It then clicks views and checks the intent
 * that next returns, or the latest dialog. Seed data that a test changes on the shared server is
 * put back in resetServer after every test, so the tests do not depend on each other's order.
 */
package rs.mts.biz

import account.AccountFragment
import account.AddOnsFragment
import account.OverviewFragment
import account.SupportFragment
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.core2.AppRequestBuilder
import app.core2.AppRequestManager
import app.core2.AppRequestOptions
import app.core2.SessionPrefs
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.Request
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.zenratro.core.DecibelSdkCore
import com.zenratro.common.internal.models.CustomerConsent
import com.zenratro.common.enums.CustomerConsentType
import errors.PhoneFormatter
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import rs.mts.biz.ui.AdditionalServicesActivity
import rs.mts.biz.ui.AdminAdditionalServicesActivity
import rs.mts.biz.ui.BannerActivity
import rs.mts.biz.ui.CardBlockActivity
import rs.mts.biz.ui.ComplaintActivity
import rs.mts.biz.ui.ContactCenterActivity
import rs.mts.biz.ui.ListingActivity
import rs.mts.biz.ui.LoginActivity
import rs.mts.biz.ui.LoginCodeActivity
import rs.mts.biz.ui.MainActivity
import rs.mts.biz.ui.PhoneNumberPickActivity
import rs.mts.biz.ui.PrivacySettingsActivity
import spans.UrlClickSpan
import standin.SelfCareServer

/** The main screen's tabs and what they open, signed in against the stand-in. */
class MainScreenTest : AppTest() {

    private val server = TestServers.selfCare

    @After
    fun resetServer() {
        // Each reset undoes one test's change: the consent of USER, the add-on that ADMIN
        // activates, the KAM address that is set to null, and the roaming usage added to the
        // overview.
        server.customers.getValue(USER).consentCode = null
        server.lines.getValue(ADMIN).activeAddons.remove("ADD_DATA_20")
        server.customers.getValue(ADMIN).mutableSeed["kamEmailAddress"] = "kam.tim@operater.example"
        server.lines.getValue(ADMIN).usages.removeAll { it["id"] == "roaming" }
    }

    /** Signed in as [phone] with [phone] as the stored number, the app started on the main screen. */
    private fun main(phone: String): MainActivity {
        signIn(phone)
        // commit is synchronous, so the values are written before start reads them.
        SessionPrefs.sharedPreferences.edit().putBoolean("loggedIn", true).putString("currentNumber", phone).putString("currentTariff", "Biznis").commit()
        return start()
    }

    private fun MainActivity.tab(item: Int): View {
        // The fragment shown before the click is kept, so the wait can tell when a different
        // fragment with a view has replaced it.
        val before = supportFragmentManager.findFragmentById(R.id.main_frame)
        findViewById<BottomNavigationView>(R.id.main_navigation).findViewById<View>(item).performClick()
        waitFor("the tab") { supportFragmentManager.findFragmentById(R.id.main_frame).let { it != before && it?.view != null } }
        return supportFragmentManager.findFragmentById(R.id.main_frame)!!.requireView()
    }

    private fun View.click(id: Int): Intent {
        // Returns the intent that the click started, as next reads it.
        findViewById<View>(id).performClick()
        return next()
    }

    /**
     * The cast fails if the latest dialog is not an AppCompat AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * The seed is typed as a read-only Map. The cast lets tests change its entries, which works
     * only if the object behind it is mutable.
     */
    @Suppress("UNCHECKED_CAST")
    private val SelfCareServer.Customer.mutableSeed get() = seed as MutableMap<String, Any?>

    /**
     * The usages list sits inside the line's seed. The cast lets tests add and remove entries in
     * place.
     */
    @Suppress("UNCHECKED_CAST")
    private val SelfCareServer.Line.usages get() = seed["usages"] as MutableList<Map<String, Any?>>

    @Test
    fun eachNavigationItemOpensItsFragment() {
        val main = main(ADMIN)
        // The stand-in answers nothing until the last tab is open, so each tab is left while it loads.
        synchronized(server) {
            listOf(R.id.nav_add_ons to AddOnsFragment::class.java, R.id.nav_my_account to AccountFragment::class.java,
                R.id.nav_support to SupportFragment::class.java, R.id.nav_overview to OverviewFragment::class.java).forEach { (item, type) ->
                main.tab(item)
                assertEquals(type, main.supportFragmentManager.findFragmentById(R.id.main_frame)!!.javaClass)
            }
            repeat(10) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        }
        // An empty AndroidRuntime log means no answer delivered to a tab that was left threw an
        // uncaught exception.
        assertEquals(emptyList<ShadowLog.LogItem>(), ShadowLog.getLogsForTag("AndroidRuntime"))
    }

    @Test
    fun theProfileSetsTheAdminFlagsAndTheConsent() {
        val main = main(ADMIN)
        // Waiting for consentId waits for the profile answer. The admin flags, the consent pair
        // and consentEnabled are read only after it.
        waitFor("the profile") { main.consentId.isNotEmpty() }
        assertTrue(SessionPrefs.isAdmin())
        assertFalse(SessionPrefs.isAdminPromo())
        assertEquals("privacy_policy_b2b" to "3", main.consentId to main.consentVersion)
        assertTrue(SessionPrefs.sharedPreferences.getBoolean("consentEnabled", false))

        // Signing in again as OTP in the same test loads that number's profile. The promo flag is
        // set and the admin flag is cleared from it.
        main(OTP)
        waitFor("the promo flag") { SessionPrefs.isAdminPromo() }
        assertFalse(SessionPrefs.isAdmin())
    }

    @Test
    fun theConsentDialogOpensThePolicyAndOkSavesTheConsent() {
        main(USER)
        waitFor("the consent dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = dialog()
        // The address in the text carries the app's own click span in place of the plain link.
        val text = dialog.findViewById<TextView>(R.id.consent_dialog_description)!!.text as Spanned
        assertEquals(listOf(UrlClickSpan::class.java), text.getSpans(0, text.length, ClickableSpan::class.java).map { it.javaClass })
        // The intent that next returns must carry the policy address as its data.
        dialog.findViewById<TextView>(R.id.consent_dialog_description)!!.performClick()
        assertEquals("https://provider.example/Poslovni/Politika-privatnosti", next().dataString)

        dialog.findViewById<TextView>(R.id.ok_btn)!!.performClick()
        waitFor("the consent saved") { !dialog.isShowing }
        // The consent is checked first on the server's record, then in the SDK's stored consent.
        // The SDK updates that only after the dialog closes, hence the wait.
        assertTrue(server.customers.getValue(USER).consentAccepted)
        waitFor("record screen consent on") {
            runBlocking { DecibelSdkCore.getInstance().realmRepository.getCustomerConsent() }
                .contains(CustomerConsent(CustomerConsentType.RECORD_SCREEN, true))
        }
    }

    @Test
    fun theOverviewShowsTheNumberAndItsEntriesOpenTheirScreens() {
        // A usage without a total is left out, and the usages after it are still shown.
        server.lines.getValue(ADMIN).usages.add(0, mapOf("id" to "roaming", "info" to "Roming", "value" to 1.0))
        val main = main(ADMIN)
        val admin = main.tab(R.id.nav_overview)
        // Waits until the usage list has been filled from the server before its texts are read.
        waitForText(main, "Internet 5 GB")
        assertTrue("Internet" in texts(admin.findViewById(R.id.overview_resource_list)))
        assertEquals(PhoneFormatter.format(ADMIN), admin.findViewById<TextView>(R.id.overview_number).text.toString())
        // Each admin entry must start its screen with the admin number as the phoneNumber extra.
        for ((id, screen) in listOf(R.id.overview_additional_services to AdminAdditionalServicesActivity::class.java,
            R.id.overview_listing to ListingActivity::class.java, R.id.overview_card_block to CardBlockActivity::class.java)) {
            val intent = admin.click(id)
            assertEquals(screen.name to ADMIN, intent.component!!.className to intent.getStringExtra("phoneNumber"))
        }
        assertEquals(PhoneNumberPickActivity::class.java.name, admin.click(R.id.overview_number_pick).component!!.className)

        // A second sign-in, as USER, gives the non-admin overview. There the card block entry is
        // hidden, so only two entries are checked.
        val user = main(USER).tab(R.id.nav_overview)
        assertEquals(View.GONE, user.findViewById<View>(R.id.overview_card_block).visibility)
        for ((id, screen) in listOf(R.id.overview_additional_services to AdditionalServicesActivity::class.java,
            R.id.overview_listing to ListingActivity::class.java)) {
            val intent = user.click(id)
            assertEquals(screen.name to USER, intent.component!!.className to intent.getStringExtra("phoneNumber"))
        }
    }

    @Test
    fun anAddOnIsActivatedAfterConfirming() {
        val main = main(ADMIN)
        // The button is found again on each call, by the row's name, so a later call sees the row
        // as redrawn after the server's answer.
        fun button(): MaterialButton {
            val addOns = main.tab(R.id.nav_add_ons)
            waitForText(main, "Internet 20 GB")
            val list = addOns.findViewById<LinearLayout>(R.id.add_ons_list_container)
            val row = (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.add_on_name)?.text == "Internet 20 GB" }
            return row.findViewById(R.id.add_on_action)
        }
        button().performClick()
        // The negative button cancels. Idling the main looper lets any posted work run before the
        // test checks that the server received no activation.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse("ADD_DATA_20" in server.lines.getValue(ADMIN).activeAddons)

        button().performClick()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the add-on active") { "ADD_DATA_20" in server.lines.getValue(ADMIN).activeAddons }
        // The row's label switches to the deactivate text once the add-on is active.
        waitFor("the row showing it active") { button().text == main.getString(R.string.add_ons_deactivate) }
    }

    @Test
    fun theAccountTabsBannerAndEntriesOpenTheirPagesAndLogoutReturnsToLoginOnce() {
        val main = main(OTP)
        waitFor("the promo flag") { SessionPrefs.isAdminPromo() }
        val account = main.tab(R.id.nav_my_account)
        waitForText(main, "Roming bez brige")
        val content = account.findViewById<LinearLayout>(R.id.account_banner_content)
        // The account is expected to show two banners. The second one is checked below.
        assertEquals(2, content.childCount)
        // The banner images load through the app's Glide requests.
        val manager = Glide.with(main.supportFragmentManager.findFragmentById(R.id.main_frame)!!)
        assertTrue(manager is AppRequestManager)
        assertTrue(manager.load("https://content.example/images/roaming-bg.png") is AppRequestBuilder<*>)
        // The options every builder of the manager starts from (RequestManager keeps them to itself).
        val defaults = RequestManager::class.java.getDeclaredMethod("getDefaultRequestOptions").apply { isAccessible = true }
        assertTrue(defaults.invoke(manager) is AppRequestOptions)
        // A Glide Request stored under Glide's custom-view target tag shows that the image view
        // was given a load.
        assertTrue(content.getChildAt(1).findViewById<ImageView>(R.id.banner_image).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) is Request)
        val banner = content.getChildAt(1).click(R.id.banner_action)
        assertEquals(BannerActivity::class.java.name to "https://content.example/app/roming", banner.component!!.className to banner.getStringExtra("url"))
        // The banner intent is passed to open, so the page's WebView must load the url extra.
        val page = open(BannerActivity::class.java, banner).findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals("https://content.example/app/roming", shadowOf(page).lastLoadedUrl)
        // Opened without an intent, and so without a url, the banner screen finishes itself.
        assertTrue(open(BannerActivity::class.java).isFinishing)

        val share = account.click(R.id.account_recommend)
        // The chooser wraps the SEND intent in EXTRA_INTENT, and the shared text must contain the
        // recommendation address.
        val sent = share.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(listOf(Intent.ACTION_CHOOSER, Intent.ACTION_SEND, "text/plain"), listOf(share.action, sent.action, sent.type))
        assertTrue("https://provider.example/Poslovni/Preporucite-aplikaciju" in sent.getStringExtra(Intent.EXTRA_TEXT)!!)
        assertEquals("https://provider.example/n2974/Newsletter", account.click(R.id.account_newsletter_subscribe).dataString)
        assertEquals(PrivacySettingsActivity::class.java.name, account.click(R.id.account_privacy_settings).component!!.className)

        account.findViewById<View>(R.id.account_logout).performClick()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(LoginActivity::class.java.name, next().component!!.className)
        // After the wait, no second start may be pending, so the logout opens LoginActivity only
        // once, and the token and the loggedIn flag are cleared.
        repeat(10) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertNull(shadowOf(app).nextStartedActivity)
        assertNull(SessionPrefs.accessToken)
        assertFalse(SessionPrefs.sharedPreferences.getBoolean("loggedIn", false))
    }

    @Test
    fun theSupportEntriesStartWhatTheyName() {
        val main = main(ADMIN)
        // The KAM address is written to the preferences from the profile answer, so the wait comes
        // before the support tab opens.
        waitFor("the KAM address") { SessionPrefs.sharedPreferences.getString("kamAddress", null) != null }
        val support = main.tab(R.id.nav_support)
        assertEquals(ContactCenterActivity::class.java.name, support.click(R.id.support_contact_center).component!!.className)
        assertEquals(ComplaintActivity::class.java.name, support.click(R.id.support_complaints).component!!.className)
        val mail = support.click(R.id.support_kam_email)
        assertEquals(Intent.ACTION_SENDTO to "mailto:kam.tim@operater.example", mail.action to mail.dataString)
        val faq = support.click(R.id.support_faq)
        assertEquals(Intent.ACTION_VIEW to "https://provider.example/Poslovni/Korisnicka-zona/Cesta-pitanja/Mobilna", faq.action to faq.dataString)

        // An admin without a KAM address gets the meeting entry instead.
        server.customers.getValue(ADMIN).mutableSeed["kamEmailAddress"] = null
        // Signing in again reloads the profile, now with the KAM address set to null.
        val other = main(ADMIN)
        waitFor("the profile") { SessionPrefs.isAdmin() }
        val adminSupport = other.tab(R.id.nav_support)
        assertTrue(adminSupport.findViewById<View>(R.id.support_meeting).isShown)
        assertEquals("https://provider.example/n2503/Korisnicka-zona/Zakazivanje-sastanaka?locationId=1598", adminSupport.click(R.id.support_meeting).dataString)
    }

    @Test
    fun theKeyboardsActionKeySendsTheCodeRequest() {
        // Clearing the preferences makes LoginActivity start signed out.
        SessionPrefs.clearAll()
        val login = open(LoginActivity::class.java)
        val phone = login.findViewById<TextInputEditText>(R.id.login_phone)
        phone.setText("064 123 4567")
        // Masking imeOptions with IME_MASK_ACTION gives the field's action key, as the keyboard
        // would send it.
        phone.onEditorAction(phone.imeOptions and EditorInfo.IME_MASK_ACTION)
        assertEquals(LoginCodeActivity::class.java.name, next().component!!.className)
    }

    private companion object {
        /**
         * ADMIN is a line with the admin flag, add-ons and a KAM address. USER is a non-admin line
         * that still needs consent. OTP's profile sets the promo flag.
         */
        const val ADMIN = "381641234567"
        const val USER = "381652345678"
        const val OTP = "381633456789"
    }
}
