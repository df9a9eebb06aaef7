/*
 * Shows the agreement screen, where a checkbox with AgreementCheckListener, a link and an
 * initially disabled action button drive acceptance. Accepting runs acceptAgreement through
 * launchInScope, and the logout menu item sends 401 into ApiClient.unauthorizedEvents.
 */
package rs.mts.biz.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import app.callbacks.TargetClickListener
import app.callbacks.AgreementCheckListener
import androidx.lifecycle.lifecycleScope
import app.callbacks.BaseActivity
import app.ui.listeners.ActivityClickListener
import api.ApiClient
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import rs.mts.biz.R
import kotlinx.coroutines.launch
import ui.acceptAgreement

class AgreementActivity : BaseActivity() {
    companion object {
        const val INITIAL_SELECTION = 0

        /**
         * JvmStatic exposes this as a static method to Java callers; the launched job is cancelled
         * when the activity's lifecycle ends.
         */
        @JvmStatic
        fun launchInScope(activity: AgreementActivity) {
            // Runs acceptAgreement in this activity's coroutine scope.
            activity.lifecycleScope.launch { activity.acceptAgreement() }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.agreement_logout) {
            // trySend does not suspend and its result is ignored, so the event is dropped if the
            // channel cannot take it.
            ApiClient.unauthorizedEvents.trySend(401)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement)
        setToolbar(findViewById(R.id.agreement_toolbar))
        findViewById<MaterialCheckBox>(R.id.agreement_checkbox).apply {
            setOnCheckedChangeListener(AgreementCheckListener(this@AgreementActivity))
        }
        findViewById<TextView>(R.id.agreement_link).apply {
            setOnClickListener(TargetClickListener(this@AgreementActivity, 0))
        }
        findViewById<MaterialButton>(R.id.agreement_action).apply {
            // The action button always starts disabled here, whatever the checkbox state.
            isEnabled = false
            setOnClickListener(ActivityClickListener(this@AgreementActivity, 2))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu is inflated before delegating, so the logout item is present whatever the base
        // class returns.
        menuInflater.inflate(R.menu.agreement, menu)
        return super.onCreateOptionsMenu(menu)
    }
}
