/*
 * Routes a switch's check changes to an activity by an integer action code. For code 2 the change
 * becomes a consent request, run in the activity's lifecycle coroutine scope. Other codes do
 * nothing.
 */
package listeners

import android.widget.CompoundButton
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import rs.mts.biz.ui.PrivacySettingsActivity
import ui.confirmConsent
import ui.deleteConsent

/**
 * The check-change counterpart of ActivityClickListener: the action picks the branch, and target
 * must be the type that branch casts to. 2: the recording switch of PrivacySettingsActivity.
 */
class ActivityCheckedListener(val target: Any,
                              val action: Int) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (action) {
            2 -> {
                // Throws ClassCastException when target is not that activity, so the constructor
                // arguments must agree with the action.
                val activity = target as PrivacySettingsActivity
                // While a request runs the switch is disabled, and the request itself may set the
                // switch back; such a change starts no new request.
                if (!buttonView.isEnabled) return
                // Turning the switch on gives the consent to the loaded policy, turning it off
                // withdraws the current consent.
                activity.lifecycleScope.launch {
                    // Runs in lifecycleScope, so the request is cancelled if the activity is
                    // destroyed before it ends.
                    if (isChecked) {
                        // A missing policy id or version is sent as an empty string, never as
                        // null.
                        activity.confirmConsent(buttonView, activity.policyId.orEmpty(), activity.policyVersion.orEmpty(), isChecked)
                    } else {
                        activity.deleteConsent(buttonView, activity.consentCode.orEmpty(), isChecked)
                    }
                }
            }
        }
    }
}
