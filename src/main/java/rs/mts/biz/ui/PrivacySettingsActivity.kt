/*
 * Shows the privacy settings screen. onCreate sets up the toolbar and launches
 * privacySettingsLoadCoroutine with this activity. initRecordingSwitch fills the recording-screen
 * switch from the consentEnabled preference and attaches listeners to it and to the settings link.
 * The four nullable policy and consent fields start as null and are not read or written inside
 * this class.
 */
package rs.mts.biz.ui

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope
import app.callbacks.BaseActivity
import app.callbacks.privacySettingsLoadCoroutine
import com.google.android.material.appbar.MaterialToolbar
import app.core2.SessionPrefs
import kotlinx.coroutines.launch
import listeners.ActivityCheckedListener
import app.ui.listeners.ActivityClickListener
import rs.mts.biz.R

class PrivacySettingsActivity : BaseActivity() {

    companion object {
        const val NO_FLAGS = 0

        /**
         * The checked state is set before the listener is attached, so loading the saved value
         * does not fire ActivityCheckedListener. A missing consentEnabled reads as false.
         */
        @JvmStatic
        fun initRecordingSwitch(activity: PrivacySettingsActivity) {
            with(activity) {
                findViewById<SwitchCompat>(R.id.privacy_recording_screen_switch).apply {
                    isChecked = SessionPrefs.sharedPreferences.getBoolean("consentEnabled", false)
                }.setOnCheckedChangeListener(ActivityCheckedListener(activity, 2))

                // The link's ActivityClickListener carries this activity and 7.
                findViewById<TextView>(R.id.privacy_settings_link).setOnClickListener(ActivityClickListener(activity, 7))
            }
        }
    }

    var policyId: String? = null

    var policyVersion: String? = null

    var policyDescription: String? = null

    var consentCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_privacy_settings)

        findViewById<MaterialToolbar>(R.id.privacy_settings_toolbar).also { toolbar ->
            setToolbar(toolbar)
        }

        // The activity is passed as this@PrivacySettingsActivity because inside launch, this is
        // the CoroutineScope.
        lifecycleScope.launch { privacySettingsLoadCoroutine(this@PrivacySettingsActivity) }

    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
      // The toolbar's Up arrow closes the screen; other items go to the superclass.
      if (item.itemId == android.R.id.home) {
        finish()
        return true
      }
      return super.onOptionsItemSelected(item)
    }
}
