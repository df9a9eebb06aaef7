/*
 * Sends acceptance of the updated agreement; on success it marks the session as logged in and
 * opens the main screen in a fresh task. The action button is disabled and progress shown during
 * the request, and both are restored after a rejected request or a caught failure, each of which
 * shows a snackbar.
 */
package ui

import android.content.Intent
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import rs.mts.biz.R
import rs.mts.biz.ui.AgreementActivity
import rs.mts.biz.ui.MainActivity
import app.core2.SessionPrefs
import api.ApiClient
import app.util.SnackbarUtils
import views.ViewUtils
import errors.CommonErrorExtractor
import kotlin.coroutines.coroutineContext

suspend fun AgreementActivity.acceptAgreement() {
    try {
        // Disabled first so a second tap cannot send another acceptance while this one is in
        // flight.
        findViewById<MaterialButton>(R.id.agreement_action).isEnabled = false
        ViewUtils.show(findViewById<ProgressBar>(R.id.agreement_progress))

        val response = ApiClient.selfCareApi.acceptAgreementUpdate()

        if (response.isSuccessful) {
            // Later BaseAuthActivity screens check either of these flags at creation to decide
            // whether to subscribe to unauthorized events.
            SessionPrefs.sharedPreferences.edit().putBoolean("agreement", false).apply()
            SessionPrefs.sharedPreferences.edit().putBoolean("loggedIn", true).apply()
            val mainActivityIntent = Intent(this, MainActivity::class.java).apply {
                // Clearing the task drops this screen, so Back cannot return here and the button
                // is left disabled.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            startActivity(mainActivityIntent)
        } else {
            val errorMessage = withContext(Dispatchers.IO) { CommonErrorExtractor(response.errorBody()).extract() }
            // A null or empty message falls back to the generic server error, whose retry action
            // passes this activity to AgreementActivity.launchInScope.
            if (errorMessage.isNullOrEmpty()) {
                SnackbarUtils.showServerError(findViewById<FrameLayout>(R.id.agreement_root)) { AgreementActivity.launchInScope(this) }
            } else {
                SnackbarUtils.showErrorSnackbar(findViewById<FrameLayout>(R.id.agreement_root), errorMessage, null)
            }
            findViewById<MaterialButton>(R.id.agreement_action).isEnabled = true
            ViewUtils.hide(findViewById<ProgressBar>(R.id.agreement_progress))
        }
    } catch (e: Exception) {
        // Rethrows on cancellation instead of showing a connection error.
        coroutineContext.ensureActive()
        findViewById<MaterialButton>(R.id.agreement_action).isEnabled = true
        ViewUtils.hide(findViewById<ProgressBar>(R.id.agreement_progress))

        SnackbarUtils.showConnectionError(findViewById<FrameLayout>(R.id.agreement_root)) { AgreementActivity.launchInScope(this) }
    }
}
