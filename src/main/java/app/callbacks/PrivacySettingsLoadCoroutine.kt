/*
 * Fetches the user profile and copies its privacy policy consent into the activity's fields and
 * the session preferences. If the profile or its consent is missing, the error state is shown with
 * a retry. Even then the progress bar is hidden, the container is shown and the recording switch
 * is set up. An exception instead shows the error state with a no-op action and leaves the
 * container hidden.
 */
package app.callbacks

import android.widget.LinearLayout
import android.widget.ProgressBar
import kotlinx.coroutines.CoroutineScope
import api.ApiClient
import app.core2.SessionPrefs
import views.ErrorStateViews
import views.ViewUtils
import rs.mts.biz.R
import rs.mts.biz.domain.dto.UserProfileBasic
import rs.mts.biz.ui.PrivacySettingsActivity

/**
 * Coroutine for loading privacy policy consent data.
 */
suspend fun CoroutineScope.privacySettingsLoadCoroutine(activity: PrivacySettingsActivity) = try {
    ViewUtils.show(activity.findViewById<ProgressBar>(R.id.privacy_settings_progress))
    ViewUtils.hide(activity.findViewById<LinearLayout>(R.id.privacy_settings_container))

    val user: UserProfileBasic? = ApiClient.selfCareApi.getUserProfile()
    val policyConsent = user?.privacyPolicyConsent
    if (user != null && policyConsent != null) {
        activity.policyId = policyConsent.id
        // The version is kept as a string.
        activity.policyVersion = policyConsent.version.toString()
        activity.policyDescription = policyConsent.description
        // This is null when the policy has no current consent.
        activity.consentCode = policyConsent.currentConsent?.code
        val consentEnabled = user.privacyPolicyAccepted
        // The value is saved under the "consentEnabled" key using apply(), which writes the
        // preferences asynchronously.
        SessionPrefs.sharedPreferences.edit().putBoolean("consentEnabled", consentEnabled).apply()
    } else {
        ErrorStateViews.showError(activity.findViewById(R.id.privacy_settings_error), PrivacySettingsRetryListener(activity))
    }

    ViewUtils.hide(activity.findViewById<ProgressBar>(R.id.privacy_settings_progress))
    ViewUtils.show(activity.findViewById<LinearLayout>(R.id.privacy_settings_container))

    PrivacySettingsActivity.initRecordingSwitch(activity)
} catch (e: Exception) {
    ErrorStateViews.showError(activity.findViewById(R.id.privacy_settings_error), PrivacySettingsEmptyAction)
    ViewUtils.hide(activity.findViewById<ProgressBar>(R.id.privacy_settings_progress))
}
