/*
 * Hosts the main screen and routes startup. onCreate opens AgreementActivity when the "agreement"
 * preference is set. Otherwise it shows the bottom-navigation layout if "loggedIn" is set, and in
 * all other cases opens LoginActivity; it finishes itself after either redirect. In the logged-in
 * case, a TaskHandler handles navigation and coroutines load the profile, check the app version
 * and run unauthorisedChannelCoroutine. replaceFragment swaps fragments into main_frame. The
 * companion's showConsentDialog builds the consent dialog, turning HTML and plain web addresses in
 * its text into UrlClickSpan links.
 */
package rs.mts.biz.ui

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.callbacks.AppUpdateActivity
import app.callbacks.DispatchingClickListener
import app.callbacks.loadProfileCoroutine
import app.callbacks.unauthorisedChannelCoroutine
import app.callbacks.updateAppVersionCheckCoroutine
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.core2.SessionPrefs
import app.core.TaskHandler
import kotlinx.coroutines.launch
import app.ui.listeners.ActivityClickListener
import rs.mts.biz.R
import rs.mts.biz.domain.dto.PrivacyPolicyConsent
import spans.UrlClickSpan

class MainActivity : AppUpdateActivity() {
    companion object {
        const val NO_FLAGS = 0

        @JvmStatic
        fun showConsentDialog(activity: MainActivity, plc: PrivacyPolicyConsent, cancelTitleId: Int = R.string.consent_cancel, confirmTitleId: Int = R.string.login_code_confirm) {
            val builder = AlertDialog.Builder(activity)
            val inflater = activity.layoutInflater
            val dialogLayout = inflater.inflate(R.layout.dialog_consent_layout, null)
            builder.setView(dialogLayout)
            val dialog = builder.create()
            // Touches outside the dialog do not dismiss it.
            dialog.setCanceledOnTouchOutside(false)
            dialogLayout.findViewById<TextView>(R.id.consent_dialog_description).apply {
                text = activity.getString(R.string.consent_description).let {
                    if (it == null) {
                        null
                    } else {
                        // On API 24 and later, FROM_HTML_MODE_LEGACY gives the same block spacing
                        // as the one-argument form used below that level.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY)
                        } else {
                            @Suppress("DEPRECATION")
                            Html.fromHtml(it)
                        }
                    }
                }
                setLinkTextColor(ContextCompat.getColor(activity, R.color.colorPrimary))
                // Linkify runs after the HTML is converted, so plain web addresses in the text get
                // link spans too. It drops the links it did not add, so the HTML's own are kept
                // aside and put back.
                val htmlText = SpannableString(text)
                // Example: text with an HTML link on one word and a bare web address ends up,
                // after this call, with a span on the address only, until the loop below restores
                // the HTML span.
                Linkify.addLinks(this, Linkify.WEB_URLS)

                // Links found by Linkify and the HTML's links are replaced with the app's own click spans
                val spannable = SpannableString(this.text)
                for (span in htmlText.getSpans(0, htmlText.length, URLSpan::class.java)) {
                    spannable.setSpan(span, htmlText.getSpanStart(span), htmlText.getSpanEnd(span), 0)
                }
                // getSpans returns an array, so removing spans inside the loop does not disturb
                // the iteration. Each URLSpan, whether restored or added by Linkify, gives way to
                // a UrlClickSpan with the same url on the same range.
                for (span in spannable.getSpans(0, spannable.length, URLSpan::class.java)) {
                    val linkSpan = UrlClickSpan(span.url)
                    spannable.setSpan(linkSpan, spannable.getSpanStart(span), spannable.getSpanEnd(span), 0)
                    spannable.removeSpan(span)
                }
                text = spannable
                // LinkMovementMethod is what lets the click spans receive taps.
                movementMethod = LinkMovementMethod.getInstance()
                // Besides the link spans, the whole description gets a DispatchingClickListener
                // carrying plc and 1.
                setOnClickListener(DispatchingClickListener(activity, plc, 1))
            }
            dialogLayout.findViewById<TextView>(R.id.cancel_btn).also { textView ->
                textView.setText(cancelTitleId)
                // Cancel gets an ActivityClickListener on the dialog with 6, while OK below gets a
                // DispatchingClickListener with the activity, the dialog and 2.
                textView.setOnClickListener(ActivityClickListener(dialog, 6))
            }
            dialogLayout.findViewById<TextView>(R.id.ok_btn).also { textView ->
                textView.setText(confirmTitleId)
                textView.setOnClickListener(DispatchingClickListener(activity, dialog, 2))
            }
            // consentShow is stored as true as soon as the dialog is built, before it is shown and
            // regardless of which button is later tapped.
            SessionPrefs.sharedPreferences.edit().putBoolean("consentShow", true).apply()
            dialog.show()
        }
    }

    var tariffName: String? = null
    var phoneNumber: String? = null
    var consentId = ""
    var consentVersion = ""

    /**
     * Points at main_frame, the same container replaceFragment fills.
     */
    override fun getContentView(): View = findViewById<CoordinatorLayout>(R.id.main_frame)

    override fun onCreate(savedInstanceState: Bundle?) {
        window.statusBarColor = Color.TRANSPARENT
        // With false this takes the else branch: a stable, full-screen layout under the
        // transparent status bar, without the light status bar flag.
        setImmersiveMode(false)
        window.setBackgroundDrawableResource(R.color.background)

        super.onCreate(savedInstanceState)

        // Branch order matters: agreement is checked first, so a logged-in user with agreement set
        // still goes to AgreementActivity.
        val intent = when {
            SessionPrefs.sharedPreferences.getBoolean("agreement", false) -> Intent(this, AgreementActivity::class.java)
            SessionPrefs.sharedPreferences.getBoolean("loggedIn", false) -> {
                setContentView(R.layout.activity_main)
                // Registered before selectedItemId is set below, so the initial selection also
                // passes through this listener.
                findViewById<BottomNavigationView>(R.id.main_navigation).setOnNavigationItemSelectedListener(TaskHandler(this, 8))

                // Only on first creation; after recreation the selection is not reset and the
                // profile is not fetched again.
                if (savedInstanceState == null) {
                    findViewById<BottomNavigationView>(R.id.main_navigation).selectedItemId = R.id.nav_overview
                    lifecycleScope.launch { loadProfileCoroutine() }
                }

                // This coroutine and the next start on every creation, recreations included.
                lifecycleScope.launch { updateAppVersionCheckCoroutine(this@MainActivity) }

                lifecycleScope.launch { unauthorisedChannelCoroutine() }

                // Returning here skips the startActivity and finish below.
                return
            }
            else -> Intent(this, LoginActivity::class.java)
        }
        startActivity(intent)
        finish()
        // Zero animation resources suppress the transition, so the redirect replaces this activity
        // without a visible animation.
        overridePendingTransition(0, 0)
    }

    fun replaceFragment(fragment: Fragment) {
        // commit schedules the transaction rather than running it immediately; whatever fragment
        // is in main_frame is removed when it runs.
        supportFragmentManager.beginTransaction().apply {
            setTransition(4097)
            replace(R.id.main_frame, fragment, null)
        }.commit()
    }

    fun setImmersiveMode(active: Boolean) {
        // Example: active true on API 23 or later adds LIGHT_STATUS_BAR. Active true on older
        // devices, and active false, both get only the stable full-screen layout.
        if (active && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }
}
