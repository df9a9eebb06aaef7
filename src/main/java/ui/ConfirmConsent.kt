/*
 * Saves a consent from the privacy settings screen and keeps the toggled switch in step with the
 * server's answer. The switch is disabled and progress shown for the request. On success the flag
 * is recorded, the switch set to the requested state and the returned consent code kept, while a
 * rejection or caught failure sets the switch the other way. The trailing lines restore the switch
 * and progress after every outcome except cancellation.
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
import rs.mts.biz.domain.dto.request.ConsentRequest
import rs.mts.biz.ui.PrivacySettingsActivity
import app.core2.SessionPrefs
import api.ApiClient
import app.util.SnackbarUtils
import views.ViewUtils
import errors.CommonErrorExtractor
import kotlin.coroutines.coroutineContext

suspend fun PrivacySettingsActivity.confirmConsent(buttonView: CompoundButton, consentId: String, consentVersion: String, isChecked: Boolean) {
    try {
        ViewUtils.show(findViewById<ProgressBar>(R.id.privacy_settings_progress))
        buttonView.isEnabled = false

        val requestBody = ConsentRequest(consentId, consentVersion)
        val response = ApiClient.selfCareApi.saveConsent(requestBody)

        if (response.isSuccessful) {
            SessionPrefs.sharedPreferences.edit().putBoolean("consentEnabled", true).apply()
            buttonView.isChecked = isChecked
            App.instance.updateConsent()
            // consentCode keeps its previous value when the body, current consent or code is null.
            response.body()?.currentConsent?.code?.let { consentCode = it }
            showToast(getString(R.string.privacy_settings_success))
        } else {
            // For example, a rejected request with isChecked true leaves the switch off.
            buttonView.isChecked = !isChecked
            val errorMessage = withContext(Dispatchers.IO) { CommonErrorExtractor(response.errorBody()).extract() }
            // Only a null message falls back to the generic server error.
            if (errorMessage != null) {
                SnackbarUtils.showErrorSnackbar(findViewById<ConstraintLayout>(R.id.privacy_settings_root), errorMessage, null)
            } else {
                SnackbarUtils.showServerError(findViewById<ConstraintLayout>(R.id.privacy_settings_root), null)
            }
        }
    } catch (e: Exception) {
        // Rethrows only on cancellation. Other failures set the switch back, as a rejected
        // request does, and show the connection error.
        coroutineContext.ensureActive()
        buttonView.isChecked = !isChecked
        SnackbarUtils.showConnectionError(findViewById<ConstraintLayout>(R.id.privacy_settings_root), null)
    }
    buttonView.isEnabled = true
    ViewUtils.hide(findViewById<ProgressBar>(R.id.privacy_settings_progress))
}
