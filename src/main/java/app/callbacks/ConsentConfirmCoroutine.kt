/*
 * Sends the user's privacy consent from a dialog, swapping the OK button for a progress bar during
 * the request. On success it records consent locally and notifies the app. A rejected response
 * closes the dialog without saving.
 */
package app.callbacks

import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import api.ApiClient
import app.core2.SessionPrefs
import views.hide
import views.show
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import rs.mts.biz.App
import rs.mts.biz.R
import rs.mts.biz.domain.dto.request.ConsentRequest
import rs.mts.biz.ui.MainActivity

suspend fun AlertDialog.consentConfirmCoroutine(activity: MainActivity) {
    try {
        findViewById<TextView>(R.id.ok_btn)!!.hide()
        findViewById<ProgressBar>(R.id.dialog_progress)!!.show()
        val response = ApiClient.selfCareApi.saveConsent(
            ConsentRequest(
                activity.consentId,
                activity.consentVersion
            )
        )
        if (response.isSuccessful) {
            SessionPrefs.sharedPreferences.edit().putBoolean("consentEnabled", true).apply()
            App.instance.updateConsent()
        }
        findViewById<TextView>(R.id.ok_btn)!!.show()
        findViewById<ProgressBar>(R.id.dialog_progress)!!.hide()
    } catch (e: Exception) {
        findViewById<TextView>(R.id.ok_btn)!!.show()
        findViewById<ProgressBar>(R.id.dialog_progress)!!.hide()
        // Buttons are restored before the cancellation check, so cancellation rethrows and skips
        // dismiss(), while other failures still close the dialog.
        currentCoroutineContext().ensureActive()
    }
    dismiss()
}
