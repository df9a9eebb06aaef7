/*
 * Withdraws the consent with the given id from the privacy settings screen and keeps the toggled
 * switch in step with the server's answer, without storing any consent code. The switch is
 * disabled and progress shown for the request. On success "consentEnabled" becomes false and the
 * switch takes the requested state, while a rejection or caught failure sets it to the opposite.
 * The closing lines re-enable the switch and hide progress unless the coroutine was cancelled.
 */
package ui

import android.widget.CompoundButton
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenratro.common.extensions.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import rs.mts.biz.App
import rs.mts.biz.R
import rs.mts.biz.ui.PrivacySettingsActivity
import app.core2.SessionPrefs
import api.ApiClient
import app.util.SnackbarUtils
import views.ViewUtils
import errors.CommonErrorExtractor
import kotlin.coroutines.coroutineContext

suspend fun PrivacySettingsActivity.deleteConsent(buttonView: CompoundButton, consentId: String, isChecked: Boolean) {
    try {
        buttonView.isEnabled = false
        ViewUtils.show(findViewById<ProgressBar>(R.id.privacy_settings_progress))

        val response = ApiClient.selfCareApi.withdrawConsent(consentId)
        if (response.isSuccessful) {
            // Written before App.instance.updateConsent runs; apply updates the in-memory value at
            // once.
            SessionPrefs.sharedPreferences.edit().putBoolean("consentEnabled", false).apply()
            buttonView.isChecked = isChecked
            App.instance.updateConsent()
            showToast(getString(R.string.privacy_settings_success))
        } else {
            buttonView.isChecked = !isChecked
            val errorMessage = withContext(Dispatchers.IO) { CommonErrorExtractor(response.errorBody()).extract() }
            // An empty message still takes the error snackbar; only null falls back to the server
            // error.
            if (errorMessage != null) {
                SnackbarUtils.showErrorSnackbar(findViewById<ConstraintLayout>(R.id.privacy_settings_root), errorMessage, null)
            } else {
                SnackbarUtils.showServerError(findViewById<ConstraintLayout>(R.id.privacy_settings_root), null)
            }
        }
    } catch (e: Exception) {
        // Rethrows only on cancellation. Other failures set the switch back, as a rejected
        // withdrawal does, and show the connection error.
        coroutineContext.ensureActive()
        buttonView.isChecked = !isChecked
        SnackbarUtils.showConnectionError(findViewById<ConstraintLayout>(R.id.privacy_settings_root), null)
    }
    buttonView.isEnabled = true
    ViewUtils.hide(findViewById<ProgressBar>(R.id.privacy_settings_progress))
}
