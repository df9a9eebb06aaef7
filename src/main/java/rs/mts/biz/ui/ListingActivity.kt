/*
 * Shows a billing summary for one phone number and month, and lets the user export that month's
 * detailed history as a spreadsheet through the system DownloadManager. onCreate sets month and
 * year to the current month, fills a picker with the last twelve months and calls loadData.
 * loadData fetches the summary in a coroutine and hands it to populateSummary, which builds the
 * rows. startDownload enqueues the export and registers a DownloadCompleteReceiver, which reads
 * month and year back from the activity for its analytics event. The receiver is unregistered in
 * onPause, re-registered in onResume and dropped once it has fired.
 */
package rs.mts.biz.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.zenratro.builder.prod.Decibel
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import api.ApiClient
import app.callbacks.BaseActivity
import app.callbacks.ListingDateClickListener
import app.callbacks.PayloadClickListener
import app.ui.listeners.ActivityClickListener
import androidx.lifecycle.lifecycleScope
import app.core2.Analytics
import app.core2.SessionPrefs
import app.util.SnackbarUtils
import common.PriceFormatter
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import rs.mts.biz.R
import rs.mts.biz.domain.dto.ListingSummary
import views.showErrorState
import views.hide
import views.clearState
import views.setVisible
import views.show
import views.showState
import java.util.Calendar

class ListingActivity : BaseActivity() {

    /**
     * Holds the receiver waiting for a pending export, or null. startDownload sets it, the
     * receiver clears it after firing, and onPause and onResume use it to unregister and
     * re-register.
     */
    var downloadReceiver: BroadcastReceiver? = null

    /**
     * Reports the outcome of a finished download on the activity's root view, then removes itself.
     */
    class DownloadCompleteReceiver(
            private val manager: DownloadManager,
            private val activity: ListingActivity
    ) : BroadcastReceiver() {

        @SuppressLint("Range")
        override fun onReceive(context: Context?, intent: Intent) {
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)

            val query = DownloadManager.Query().setFilterById(id)
            // The use block closes the cursor even if reading a column throws.
            manager.query(query).use {
                if (it.moveToFirst()) {
                    val status = it.getInt(it.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    // Any other status shows nothing, but the receiver is still unregistered
                    // below.
                    when (status) {
                        DownloadManager.STATUS_SUCCESSFUL -> {
                            val uriString = it.getString(it.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                            // A successful row without a local URI gets no snackbar and no
                            // analytics event.
                            if (uriString != null) {
                                val path = Uri.parse(uriString).path
                                val snackbar = Snackbar.make(activity.findViewById<FrameLayout>(R.id.listing_root), R.string.listing_download_success, Snackbar.LENGTH_LONG)
                                SnackbarUtils.styleSuccessSnackbar(snackbar)
                                // Without a file path the success snackbar is shown without the
                                // open action.
                                if (path != null) {
                                    snackbar.setAction(R.string.listing_download_success_open, PayloadClickListener(activity, path, 1))
                                }
                                snackbar.show()

                                // Month is zero-based from Calendar, so one is added: month 11
                                // logs "12-" followed by the year.
                                Analytics.instance.logEvent("download_listing", mapOf("period" to "${activity.month + 1}-${activity.year}"))
                                Decibel.sdk.sendGoal("listing_download")
                            }
                        }
                        DownloadManager.STATUS_FAILED -> {
                            SnackbarUtils.showErrorSnackbar(activity.findViewById<FrameLayout>(R.id.listing_root), activity.getString(R.string.listing_download_failed), null)
                        }
                    }
                }
            }

            // Unregistering and nulling the field means one receiver handles one completion. It
            // also stops onPause from unregistering a receiver that is no longer registered, which
            // would throw.
            activity.unregisterReceiver(this)
            activity.downloadReceiver = null
        }

    }

    companion object {

        const val PLACEHOLDER_INDEX = 0

        /**
         * Clears old rows, adds a bold total row first, then one row per non-null amount in a
         * fixed order. It ends by showing the content that loadData hid.
         */
        fun ListingActivity.populateSummary(summary: ListingSummary) {
            findViewById<LinearLayout>(R.id.listing_summary_list).removeAllViews()

            // The row is inflated with attachToRoot false so it can be filled in before it is
            // added to the list.
            layoutInflater.inflate(R.layout.item_listing, findViewById<LinearLayout>(R.id.listing_summary_list), false).apply {
                findViewById<TextView>(R.id.listing_label).setTextColor(ContextCompat.getColor(this@populateSummary, R.color.text_default))

                findViewById<TextView>(R.id.listing_value)?.apply {
                    // If the font cannot be loaded, the value keeps the default typeface.
                    try {
                        typeface = ResourcesCompat.getFont(context, R.font.bold)
                    } catch (e: Exception) {
                        // the default typeface stays
                    }
                }

                findViewById<TextView>(R.id.listing_label).text = getString(R.string.listing_total)
                findViewById<TextView>(R.id.listing_value).text = getString(R.string.global_price_currency, PriceFormatter.format(summary.total))

                this@populateSummary.findViewById<LinearLayout>(R.id.listing_summary_list).addView(this)
            }
            // addSummaryRow skips null amounts, so categories missing from the response produce no
            // row.
            addSummaryRow(R.string.listing_charge, summary.charge)

            addSummaryRow(R.string.listing_calls_in_group, summary.withinGroup)
            addSummaryRow(R.string.listing_calls_in_network, summary.inMtsNetwork)
            addSummaryRow(R.string.listing_calls_out, summary.outMtsNetwork)
            addSummaryRow(R.string.listing_nomadic_connectors, summary.nomadicConnectors)
            addSummaryRow(R.string.listing_calls_international, summary.international)

            addSummaryRow(R.string.listing_roaming_calls_incoming, summary.roamingIncoming)
            addSummaryRow(R.string.listing_roaming_calls_outgoing, summary.roamingOutgoing)

            addSummaryRow(R.string.listing_roaming_data, summary.roamingData)
            addSummaryRow(R.string.listing_roaming_sms, summary.roamingSms)

            addSummaryRow(R.string.listing_data, summary.data)

            addSummaryRow(R.string.listing_sms, summary.sms)
            addSummaryRow(R.string.listing_sms_international, summary.internationalSms)
            addSummaryRow(R.string.listing_mms, summary.mms)
            addSummaryRow(R.string.listing_vas_sms, summary.vasSms)

            addSummaryRow(R.string.listing_charge_for_others, summary.nzrd)
            addSummaryRow(R.string.listing_other, summary.other)

            addSummaryRow(R.string.listing_pdv, summary.vat)

            setContentVisible(true)
        }

    }

    /**
     * Set from the "phoneNumber" intent extra in onCreate, and used in both the summary request
     * and the export URL.
     */
    lateinit var phoneNumber: String
    /**
     * Zero-based Calendar month (0 is January) and full year of the selected period. Both are sent
     * unchanged to the summary API and the export URL.
     */
    var month = 0
    var year = 0

    /**
     * The summary load in flight. loadData cancels it before starting another, so an older
     * response cannot overwrite a newer one.
     */
    var loadJob: Job? = null

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // For request code 1, the export starts only if the first permission was granted; a
            // denial does nothing. Other codes go to the superclass.
            1 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDownload()
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_listing)
        setToolbar(findViewById<MaterialToolbar>(R.id.listing_toolbar))

        // Without the extra the activity finishes and returns at once, so the lateinit field is
        // never read unset.
        phoneNumber = intent.getStringExtra("phoneNumber") ?: run {
            finish()
            return
        }

        val now = Calendar.getInstance()
        year = now[Calendar.YEAR]
        month = now[Calendar.MONTH]

        val labelList = mutableListOf<String>()
        val pairList = mutableListOf<Pair<Int, Int>>()
        // Index 0 is the current month and index i is i months back. Calendar.add rolls the year
        // over, so from month 1, i = 2 gives month 11 of the previous year.
        for (i in 0 until 12) {
            val rangeDate = Calendar.getInstance().apply {
                if (i > 0) {
                    add(Calendar.MONTH, -i)
                }
            }

            // Labels and pairs are parallel lists, so a dropdown position selects the matching
            // month and year pair.
            val m = rangeDate[Calendar.MONTH]
            // The months array is indexed by the zero-based month, so it needs twelve entries.
            labelList.add("${resources.getStringArray(R.array.months)[m]} ${rangeDate[Calendar.YEAR]}.")
            pairList.add(Pair(rangeDate[Calendar.MONTH], rangeDate[Calendar.YEAR]))
        }

        findViewById<MaterialAutoCompleteTextView>(R.id.listing_month_input).apply {
            val adapter = ArrayAdapter(this@ListingActivity, R.layout.item_spinner_dropdown, labelList)
            // The first label is the current month, which matches the month and year set above.
            setText(labelList.first())
            setAdapter(adapter)
            setOnItemClickListener(ListingDateClickListener(pairList, this@ListingActivity))
        }

        findViewById<MaterialButton>(R.id.listing_download_button).setOnClickListener(ActivityClickListener(this, 5))

        loadData()
    }

    /**
     * Downloads the selected month's export into the public Downloads folder with the session
     * token as a bearer header. It then shows an info snackbar and makes sure a completion
     * receiver is registered.
     */
    fun startDownload() {
        val apiUrl = "${ApiClient.baseUrl}user/mobileservices/$phoneNumber/$year/$month/callhistory/details/export"

        val manager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        // The access token is read from preferences on first use
        if (SessionPrefs.accessToken == null) {
            // Loads the token from shared preferences only while the in-memory value is null.
            SessionPrefs.accessToken = SessionPrefs.sharedPreferences.getString("accessToken", null)
        }

        val request = DownloadManager.Request(Uri.parse(apiUrl))
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "listing-${phoneNumber}-${year}-$month.xlsx")
                .addRequestHeader("Authorization", "Bearer ${SessionPrefs.accessToken}")
                .setTitle(getString(R.string.listing_download_progress_title))
                .setDescription(getString(R.string.listing_download_progress_description, resources.getStringArray(R.array.months)[month]))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

        manager.enqueue(request)

        SnackbarUtils.showInfoSnackbar(findViewById<FrameLayout>(R.id.listing_root), getString(R.string.listing_download_start))

        // A receiver still waiting for an earlier download is kept, so only one is registered at
        // a time; it is re-registered in onResume or removed when it fires.
        if (downloadReceiver != null) return
        downloadReceiver = DownloadCompleteReceiver(manager, this)
        registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    /**
     * Clears any error state, cancels the previous load and fetches the summary for the current
     * month and year. A body is rendered, a null body shows the empty state, and an unsuccessful
     * response or an exception shows an error state whose retry calls loadData again.
     */
    fun loadData() {
        findViewById<FrameLayout>(R.id.listing_error).clearState()

        loadJob?.cancel()

        // lifecycleScope also cancels this job when the activity is destroyed.
        loadJob = lifecycleScope.launch {
            try {
                setContentVisible(false)
                findViewById<ProgressBar>(R.id.listing_progress).show()

                val response = ApiClient.selfCareApi.getCallHistorySummary(
                        phoneNumber,
                        year,
                        month
                )

                findViewById<ProgressBar>(R.id.listing_progress).hide()

                if (response.isSuccessful) {
                    val value = response.body()

                    if (value != null) {
                        populateSummary(value)
                    } else {
                        findViewById<FrameLayout>(R.id.listing_error).apply {
                            showState(R.drawable.ic_empty_state, R.string.listing_empty_title, -1)
                        }
                    }
                } else {
                    findViewById<FrameLayout>(R.id.listing_error).apply {
                        showErrorState { loadData() }
                    }
                }
            } catch (e: Exception) {
                // Rethrows if the job was cancelled by a newer loadData or by destruction, so a
                // cancelled load neither hides the progress bar nor shows an error over the newer
                // state.
                ensureActive()
                findViewById<ProgressBar>(R.id.listing_progress).hide()
                findViewById<FrameLayout>(R.id.listing_error).showErrorState { loadData() }
            }
        }
    }

    /**
     * Toggles the views that make up the loaded content. They are hidden while loading and in the
     * empty or error state, and shown by populateSummary.
     */
    fun setContentVisible(visible: Boolean) {
        findViewById<TextView>(R.id.listing_download_title).setVisible(visible)
        findViewById<TextView>(R.id.listing_download_description).setVisible(visible)
        findViewById<MaterialButton>(R.id.listing_download_button).setVisible(visible)
        findViewById<TextView>(R.id.listing_summary_title).setVisible(visible)
        findViewById<LinearLayout>(R.id.listing_summary_list).setVisible(visible)
    }

    override fun onPause() {
        super.onPause()

        // The field is kept so that onResume can register the same receiver again. Broadcasts sent
        // while the activity is paused are not received.
        downloadReceiver?.let {
            unregisterReceiver(it)
        }
    }

    override fun onResume() {
        downloadReceiver?.let {
            registerReceiver(it, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        }

        super.onResume()
    }

    /**
     * Appends one row under the summary. A null value adds nothing, and -1.0 is shown as "-"
     * instead of a price.
     */
    fun addSummaryRow(label: Int, value: Double?) {
        if (value == null) return

        layoutInflater.inflate(R.layout.item_listing, findViewById<LinearLayout>(R.id.listing_summary_list), false).apply {
            findViewById<TextView>(R.id.listing_label).setText(label)
            findViewById<TextView>(R.id.listing_value).text = if (value == -1.0) "-" else getString(R.string.global_price_currency, PriceFormatter.format(value))
            this@ListingActivity.findViewById<LinearLayout>(R.id.listing_summary_list).addView(this)
        }
    }

}
