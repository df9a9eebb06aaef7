/*
 * Error-state retry action that reruns the privacy settings load in the activity's lifecycle
 * scope, so it is tied to that lifecycle.
 */
package app.callbacks

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import rs.mts.biz.ui.PrivacySettingsActivity

class PrivacySettingsRetryListener(private val activity: PrivacySettingsActivity) : () -> Unit {
    override fun invoke() {
        activity.lifecycleScope.launch { privacySettingsLoadCoroutine(activity) }
    }
}
