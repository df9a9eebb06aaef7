/*
 * Robolectric tests that open the screens reached from the app's tabs, each with the intent the
 * app itself builds, and drive them against the shared TestServers.selfCare server. A test signs
 * in, seeds or edits server lines, opens an activity, waits for its asynchronous loads with
 * waitFor or waitForText, and then checks views, result intents and what the server recorded.
 * Intents an activity starts are read with next() and then opened, or handed back through
 * receiveResult as Android would. Every test shares the one server for the run, so resetServer
 * must undo each change a test makes, or the next test sees it.
 */
package rs.mts.biz

import android.app.Activity
import android.app.DownloadManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.CompletionInfo
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.core2.SessionPrefs
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.zenratro.common.enums.CustomerConsentType
import com.zenratro.common.internal.models.CustomerConsent
import com.zenratro.core.DecibelSdkCore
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
import rs.mts.biz.ui.AdditionalServicesActivity
import rs.mts.biz.ui.AdminAdditionalServicesActivity
import rs.mts.biz.ui.AdminTariffProfileOptionsActivity
import rs.mts.biz.ui.CardBlockActivity
import rs.mts.biz.ui.ComplaintActivity
import rs.mts.biz.ui.ContactCenterActivity
import rs.mts.biz.ui.ListingActivity
import rs.mts.biz.ui.MainActivity
import rs.mts.biz.ui.PhoneNumberPickActivity
import rs.mts.biz.ui.PrivacySettingsActivity
import java.time.Duration
import java.util.Calendar

/** The screens opened from the tabs, each with the intent the app builds, against the stand-in. */
class TabScreensTest : AppTest() {

    /**
     * One server object for the whole test run, because TestServers creates it lazily once;
     * nothing here makes a fresh one per test.
     */
    private val server = TestServers.selfCare
    /**
     * A getter, so every use reads the current map entry; getValue throws NoSuchElementException
     * if the ADMIN line is missing.
     */
    private val admin get() = server.lines.getValue(ADMIN)

    /**
     * Restores every server value the tests below change, so the tests pass in any order.
     */
    @After
    fun resetServer() {
        // Drops the 25 picker lines (381699000000 to 381699000024) and 381699000099 if a failed
        // run left it; ADMIN and USER do not start with this prefix, so they stay.
        server.lines.keys.removeAll { it.startsWith("38169900") }
        admin.isBlocked = false
        // 9999999 is the value the user screen shows as unlimited (see
        // aUsersAdditionalServicesShowTheLimitsAndServices); putAll overwrites both keys in place.
        admin.limits.putAll(mapOf("LIM_MONTHLY" to 9999999, "LIM_ROAMING" to 9999999))
        // Puts back SRV_VAS, which the admin options test removes; activeServices compares equal
        // to a Set later, so adding values already present changes nothing.
        admin.activeServices.addAll(listOf("1-G6QV", "SRV_INTL", "SRV_VAS"))
        // The user test raises this limit to 9999999, so it is set back here.
        server.lines.getValue(USER).limits["LIM_MONTHLY"] = 3000
        // The privacy test withdraws and gives the consent again; this clears whatever code and
        // withdrawal date that left behind.
        server.customers.getValue(ADMIN).apply { consentCode = "CNS-1001"; consentWithdrawnDate = null }
    }

    /**
     * Opens the activity with the number in the "phoneNumber" extra, which these screens take as
     * the line they show.
     */
    private fun <T : Activity> withNumber(type: Class<T>, phone: String) = open(type, Intent(app, type).putExtra("phoneNumber", phone))

    /**
     * Moves the paused main looper's clock forward and runs only the tasks due within that time,
     * which is how the debounce delays below are measured.
     */
    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * The most recent dialog; the cast throws ClassCastException if it is not an AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * server.requests holds every request of the run, so callers compare this count before and
     * after an action instead of expecting zero.
     */
    private fun searches() = server.requests.count { it.endsWith("/user/mobileservices") }

    /** Picks [position] of a dropdown as a tap on its list does. */
    private fun MaterialAutoCompleteTextView.pick(position: Int) {
        showDropDown()
        idleFor(100)
        onCommitCompletion(CompletionInfo(0, position, null))
    }

    /**
     * The picker loads a first page, waits out a debounce before searching, retries a failed page
     * from its loading row, and returns the tapped number to the main screen.
     */
    @Test
    fun thePickerSearchesAfterTheDebounceAddsPagesAndReturnsThePick() {
        signIn(ADMIN)
        (0 until 25).forEach { i ->
            val id = "3816990000%02d".format(i)
            // Each line copies the admin seed with its own number, so "%02d" of 0 to 24 gives
            // 381699000000 to 381699000024, more lines than one page holds.
            server.lines[id] = standin.SelfCareServer.Line(admin.seed + ("subscriberIdentity" to id))
        }
        // With both flags set, the intent the main screen starts first is the picker's, which
        // next() returns.
        SessionPrefs.sharedPreferences.edit().putBoolean("loggedIn", true).putBoolean("admin", true).commit()
        val main = start()
        val pickIntent = next()
        val picker = open(PhoneNumberPickActivity::class.java, pickIntent)
        val list = picker.findViewById<RecyclerView>(R.id.phone_picker_list)
        val input = picker.findViewById<TextInputEditText>(R.id.phone_picker_search_input)
        // The first page holds 20 rows, although more than 25 lines exist.
        waitFor("the first page") { picker.phoneNumberAdapter.items.size == 20 }

        val before = searches()
        // After a whole second, a two-character query has still sent no search.
        input.setText("06")
        idleFor(1000)
        assertEquals(before, searches())

        input.setText("069900")
        // 500 ms after the edit no search has gone out yet, but by 600 ms one has, so the debounce
        // ends between the two.
        idleFor(500)
        assertEquals(before, searches())
        idleFor(100)
        // Every row now matches "69900", and the page is full again at 20 of the 25 picker lines.
        waitFor("the search") { picker.phoneNumberAdapter.items.all { it.subscriberIdentity!!.contains("69900") } && picker.phoneNumberAdapter.items.size == 20 }
        // The next page fails once (a line the stand-in cannot answer); a tap on the loading row fetches it again.
        server.lines["381699000099"] = standin.SelfCareServer.Line(admin.seed + mapOf("subscriberIdentity" to "381699000099", "contractDuration" to "x"))
        // Scrolling to the last row, the loading row, asks for the next page, which fails because
        // of the line added just above.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitFor("the failed page") { picker.getViewModel().serviceLiveData!!.value is api.Resource.Error }
        // With the broken line gone, the retry can succeed.
        server.lines.remove("381699000099")
        // Position 20 is the row after the 20 loaded items, the loading row that turns into a
        // retry after the failure.
        list.findViewHolderForAdapterPosition(20)!!.itemView.performClick()
        // 25 is every picker line, since 381699000099 was removed before the retry.
        waitFor("the next page") { picker.phoneNumberAdapter.items.size == 25 }

        list.scrollToPosition(0)
        // The rows have to be bound after the scroll, or findViewHolderForAdapterPosition(0) gives
        // null.
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val picked = shadowOf(picker).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // Row 0 is the first line created in the loop.
        assertEquals("381699000000", picked.getStringExtra("phoneNumber"))
        // The main screen saves the picked number as currentNumber in SessionPrefs.
        shadowOf(main).receiveResult(pickIntent, Activity.RESULT_OK, picked)
        assertEquals("381699000000", SessionPrefs.sharedPreferences.getString("currentNumber", null))
    }

    /**
     * The listing shows the selected month's totals or an empty state, downloads the month's
     * export once, and opens the saved file from the snackbar.
     */
    @Test
    fun theListingShowsMonthsTheEmptyStateAndDownloadsAFileThatOpens() {
        signIn(ADMIN)
        // Editing the admin seed's callHistory map changes what the server answers for each month;
        // the cast is unchecked, so a map of another type would fail only later.
        @Suppress("UNCHECKED_CAST") val history = admin.seed["callHistory"] as MutableMap<String, Any?>
        // Keys "YYYY-MM" for this month and the two before it; Calendar.MONTH counts from 0, so
        // month index 2 becomes "03".
        val months = (0..2).map { i -> Calendar.getInstance().apply { add(Calendar.MONTH, -i) }.let { "%04d-%02d".format(it[Calendar.YEAR], it[Calendar.MONTH] + 1) } }
        // 1000 + 200 is shown as "1.200,00 RSD", with dot thousands and a comma decimal.
        history[months[0]] = mapOf("charge" to 1000.0, "vat" to 200.0)
        // 2000 + 10 gives "2.010,00 RSD", so SMS charges are added too.
        history[months[1]] = mapOf("charge" to 2000.0, "sms" to 10.0)
        // With no entry, the third month shows the empty state.
        history.remove(months[2])

        val listing = withNumber(ListingActivity::class.java, ADMIN)
        waitForText(listing, "1.200,00 RSD")
        val month = listing.findViewById<MaterialAutoCompleteTextView>(R.id.listing_month_input)
        // Dropdown positions run from the newest month, so 1 is last month and 2 the one before.
        month.pick(1)
        waitForText(listing, "2.010,00 RSD")
        month.pick(2)
        waitForText(listing, listing.getString(R.string.listing_empty_title))

        month.pick(0)
        waitForText(listing, "1.200,00 RSD")
        // Two taps before the download ends: one completion broadcast is handled once.
        repeat(2) { listing.findViewById<View>(R.id.listing_download_button).performClick() }
        val downloads = shadowOf(listing.getSystemService(DownloadManager::class.java))
        // The last request enqueued; the URL is built from the listing's current year and month,
        // here this month.
        val request = shadowOf(downloads.getRequest(downloads.requestCount - 1L))
        assertTrue(request.uri.toString().endsWith("/user/mobileservices/$ADMIN/${listing.year}/${listing.month}/callhistory/details/export"))
        // The download carries the session's bearer token, since the DownloadManager sends no app
        // cookies or headers of its own.
        assertTrue(request.requestHeaders.any { it.first == "Authorization" && it.second == "Bearer ${SessionPrefs.accessToken}" })

        // Marks the request as done and sends the broadcast that completes it, with that request's
        // id.
        request.status = DownloadManager.STATUS_SUCCESSFUL
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.id))
        waitForText(listing, listing.getString(R.string.listing_download_success_open))
        listing.window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        val viewer = next()
        // A view intent for a content URI of the app's FileProvider authority, with the
        // spreadsheet MIME type.
        assertEquals(listOf(Intent.ACTION_VIEW, "content", "rs.mts.biz.provider", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
            listOf(viewer.action, viewer.data!!.scheme, viewer.data!!.authority, viewer.type))
        // Without the read grant, the app that opens it could not read the content URI.
        assertTrue(viewer.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    /**
     * The overview opens the card block screen, which blocks only after the dialog is confirmed,
     * and the overview then shows the blocked mark.
     */
    @Test
    fun theCardBlockBlocksAfterConfirmingAndTheOverviewShowsIt() {
        signIn(ADMIN)
        // With these flags the main screen shows the overview fragment for the admin number.
        SessionPrefs.sharedPreferences.edit().putBoolean("loggedIn", true).putBoolean("admin", true).putString("currentNumber", ADMIN).commit()
        val main = start()
        // requireView throws IllegalStateException if the fragment has no view yet.
        val overview = main.supportFragmentManager.findFragmentById(R.id.main_frame)!!.requireView()
        overview.findViewById<View>(R.id.overview_card_block).performClick()
        val blockIntent = next()
        val block = open(CardBlockActivity::class.java, blockIntent)
        val deactivate = block.findViewById<TextView>(R.id.card_block_deactivate_number)
        deactivate.performClick()
        // Tapping the number dials it, with its spaces stripped from the tel: URI.
        assertEquals("tel:" + deactivate.text.toString().replace(" ", ""), next().dataString)

        // The action stays disabled until the card status has loaded.
        waitFor("the status") { block.findViewById<View>(R.id.card_block_action).isEnabled }
        block.findViewById<View>(R.id.card_block_action).performClick()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The screen reports RESULT_OK only after the server has blocked the line.
        waitFor("the block") { shadowOf(block).resultCode == Activity.RESULT_OK }
        assertTrue(admin.isBlocked)

        // The result handed back makes the overview load the status again and show the mark.
        shadowOf(main).receiveResult(blockIntent, Activity.RESULT_OK, null)
        waitFor("the blocked mark") { overview.findViewById<View>(R.id.overview_card_blocked).visibility == View.VISIBLE }
    }

    @Test
    fun theContactCenterEntriesStartTheirIntents() {
        val contact = open(ContactCenterActivity::class.java)
        for (id in listOf(R.id.contact_center_local_number, R.id.contact_center_foreign_number)) {
            val number = contact.findViewById<TextView>(id)
            number.performClick()
            assertEquals(Intent.ACTION_DIAL to "tel:" + number.text.toString().replace(" ", ""), next().let { it.action to it.dataString })
        }
        for (id in listOf(R.id.contact_center_contact_us, R.id.contact_center_website, R.id.contact_center_sales_points)) {
            contact.findViewById<View>(id).performClick()
            assertTrue(next().let { it.action == Intent.ACTION_VIEW && it.dataString!!.startsWith("https://") })
        }
    }

    @Test
    fun aUsersAdditionalServicesShowTheLimitsAndServices() {
        signIn(USER)
        // 9999999 is shown as unlimited rather than as an amount.
        server.lines.getValue(USER).limits["LIM_MONTHLY"] = 9999999
        val screen = withNumber(AdditionalServicesActivity::class.java, USER)
        waitForText(screen, "Međunarodni pozivi")
        assertEquals(screen.getString(R.string.additional_services_limit_unlimited), screen.findViewById<TextView>(R.id.additional_services_limit_month_value).text.toString())
        assertEquals("1.000,00 RSD", screen.findViewById<TextView>(R.id.additional_services_limit_roaming_value).text.toString())
        fun names(id: Int) = texts(screen.findViewById<LinearLayout>(id))
        // The first list holds the active services and the second the inactive ones, by display
        // name.
        assertEquals(listOf("Međunarodni pozivi") to listOf("MMS poruke"), names(R.id.additional_services_active_list) to names(R.id.additional_services_inactive_list))
    }

    /**
     * Invalid limits send no PUT, unchecking one option in the profile screen clears and disables
     * the option that depends on it, and a valid save stores the limits and services.
     */
    @Test
    fun anAdminsLimitsAreCheckedSavedAndAnOptionIsAppliedThroughItsScreen() {
        signIn(ADMIN)
        val screen = withNumber(AdminAdditionalServicesActivity::class.java, ADMIN)
        waitFor("the services") { screen.servicesData != null }
        val month = screen.findViewById<TextInputEditText>(R.id.additional_services_admin_limit_month_input)
        val roaming = screen.findViewById<TextInputEditText>(R.id.additional_services_admin_limit_roaming_input)
        val save = screen.findViewById<View>(R.id.additional_services_admin_save)
        // Counts PUT requests, so the checks below can show that invalid forms send nothing.
        val puts = { server.requests.count { it.startsWith("PUT") } }
        val before = puts()
        // Chooses a set monthly limit instead of no limit, so the month field is checked.
        screen.findViewById<View>(R.id.additional_services_admin_limit_month_limited).performClick()
        month.setText("400")
        roaming.setText("300")
        save.performClick()
        // 400 is below the minimum of 500 and is refused with that error.
        assertEquals(screen.getString(R.string.additional_services_limit_min, 500), screen.findViewById<TextInputLayout>(R.id.additional_services_admin_limit_month_layout).error)
        month.setText("3000")
        roaming.setText("4000")
        save.performClick()
        // Roaming 4000 with a month of 3000 is refused with the roaming error; 3000 with 1000 is
        // accepted below.
        assertEquals(screen.getString(R.string.additional_services_limit_roaming_min), screen.findViewById<TextInputLayout>(R.id.additional_services_admin_limit_roaming_layout).error)
        idleFor(100)
        assertEquals(before, puts())

        // Child 0 of the profile group opens the options screen for that profile.
        val full = screen.findViewById<android.widget.RadioGroup>(R.id.additional_services_admin_profile_group).getChildAt(0)
        full.performClick()
        val optionsIntent = next()
        val options = open(AdminTariffProfileOptionsActivity::class.java, optionsIntent)
        val vas = options.checkBoxes.getValue("SRV_VAS")
        val premium = options.checkBoxes.getValue("SRV_PREMIUM")
        assertTrue(vas.isChecked && premium.isEnabled)
        vas.performClick()
        // Unchecking SRV_VAS also unchecks and disables SRV_PREMIUM.
        assertFalse(vas.isChecked || premium.isChecked || premium.isEnabled)
        options.findViewById<View>(R.id.tariff_options_apply).performClick()
        // Hands the options result back as Android would, so the admin screen takes the new
        // services.
        shadowOf(screen).receiveResult(optionsIntent, shadowOf(options).resultCode, shadowOf(options).resultIntent)

        roaming.setText("1000")
        save.performClick()
        waitFor("the saved services") { admin.limits["LIM_MONTHLY"] == 3000 }
        assertEquals(1000, admin.limits["LIM_ROAMING"])
        // SRV_VAS is gone from the line's active services after the save.
        assertEquals(setOf("1-G6QV", "SRV_INTL"), admin.activeServices)
    }

    @Test
    fun aComplaintGoesThroughBothStepsWithTheCustomerId() {
        signIn(USER)
        SessionPrefs.sharedPreferences.edit().putString("currentNumber", USER).commit()
        val screen = open(ComplaintActivity::class.java)
        waitFor("the form") { screen.complaintNumber != null }
        // The number field stays hidden because the stored currentNumber is used.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.complaint_number_input_layout).visibility)
        screen.findViewById<MaterialAutoCompleteTextView>(R.id.complaint_number_category).pick(1)
        val sub = screen.findViewById<MaterialAutoCompleteTextView>(R.id.complaint_number_sub_category)
        // Sub-categories load after a category is picked; this category has two.
        waitFor("the sub-categories") { sub.adapter?.count == 2 }
        sub.pick(0)
        screen.findViewById<TextInputEditText>(R.id.complaint_description).setText("Internet je spor.")
        screen.findViewById<View>(R.id.complaint_next_step).performClick()
        // Entered without a country code, it is sent as "+381641234567".
        screen.findViewById<TextInputEditText>(R.id.complaint_contact_phone).setText("641234567")
        screen.findViewById<TextInputEditText>(R.id.complaint_email).setText("jelena@primer.example")
        screen.findViewById<View>(R.id.complaint_send).performClick()

        waitFor("the complaint") { server.complaints.isNotEmpty() }
        val fields = server.complaints.last().fields
        // CustomerId comes from the server's customer record, not from the form.
        assertEquals(listOf(USER, "C-700100", "CAT_NET", "SUB_NET_DATA", "+381641234567"),
            listOf("SubscriberIdentity", "CustomerId", "MtsCategoryCode", "MtsSubCategoryCode", "Phone").map { fields[it] })
        waitFor("the screen closed") { screen.isFinishing }
    }

    @Test
    fun anAdminsStoredNumberIsPreselectedWithItsCustomerId() {
        signIn(ADMIN)
        SessionPrefs.sharedPreferences.edit().putBoolean("admin", true).putString("currentNumber", ADMIN).putString("currentTariff", "Biznis L").commit()
        val screen = open(ComplaintActivity::class.java)
        waitFor("the form") { screen.findViewById<View>(R.id.complaints_content).visibility == View.VISIBLE }
        // The stored admin number is preselected, its customer id is loaded, and it is shown
        // formatted by PhoneFormatter.
        assertEquals(listOf(ADMIN, "C-700100", PhoneFormatter.format(ADMIN)),
            listOf(screen.complaintNumber, screen.customerId, screen.findViewById<TextView>(R.id.complaint_number_input).text.toString()))
    }

    @Test
    fun thePrivacySwitchWithdrawsAndGivesTheConsent() {
        signIn(ADMIN)
        val screen = open(PrivacySettingsActivity::class.java)
        val switch = screen.findViewById<CompoundButton>(R.id.privacy_recording_screen_switch)
        // The admin's consent starts out given, so the switch starts checked.
        waitFor("the consent") { screen.consentCode != null && switch.isChecked }
        fun recording(on: Boolean) = waitFor("RECORD_SCREEN $on") {
            // The SDK keeps consents in its Realm repository; runBlocking waits for the suspend
            // read.
            runBlocking { DecibelSdkCore.getInstance().realmRepository.getCustomerConsent() }.contains(CustomerConsent(CustomerConsentType.RECORD_SCREEN, on))
        }

        // Without a connection neither change is made: the switch goes back and the error shows.
        fun offline(change: Boolean) {
            // The finally block turns the connection back on even when a check fails, so later
            // steps and tests are not left offline.
            server.offline = true
            try {
                switch.performClick()
                // The switch is disabled while its request runs and enabled again once it fails.
                waitFor("the failed request") { switch.isEnabled }
                assertEquals(!change, switch.isChecked)
                waitForText(screen, screen.getString(R.string.error_server_action))
            } finally {
                server.offline = false
            }
        }

        // The first attempt to withdraw fails offline before the real withdrawal.
        offline(false)
        switch.performClick()
        waitFor("the withdrawal") { !server.customers.getValue(ADMIN).consentAccepted && switch.isEnabled }
        recording(false)
        offline(true)
        switch.performClick()
        waitFor("the consent given") { server.customers.getValue(ADMIN).consentAccepted }
        recording(true)
        assertTrue(switch.isChecked)
    }

    private companion object {
        /**
         * Keys of server lines; neither starts with "38169900", so resetServer never removes them.
         */
        const val ADMIN = "381641234567"
        const val USER = "381652345678"
    }
}
