/*
 * Asks the server to send a new one-time code to phoneNumber, locking resend and verify and
 * showing progress while it runs. The channel is chosen by isHmsAvailable and isEmuiApiAboveTen:
 * when both hold, the first literal is sent, otherwise the second. Success shows a confirmation
 * snackbar. An error reply shows its parsed message, or a server error with retry through
 * startCodeVerification.
 */
package app.callbacks

import android.widget.FrameLayout
import android.widget.ProgressBar
import com.google.android.material.button.MaterialButton
import api.ApiClient
import app.core2.Analytics
import errors.CommonErrorExtractor
import views.hide
import views.show
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import app.util.SnackbarUtils
import rs.mts.biz.R
import rs.mts.biz.ui.LoginCodeActivity

suspend fun LoginCodeActivity.resendCodeCoroutine(coroutineScope: CoroutineScope) = try {
    findViewById<MaterialButton>(R.id.login_code_resend).isEnabled = false
    findViewById<MaterialButton>(R.id.login_code_verify).isEnabled = false
    findViewById<ProgressBar>(R.id.login_code_progress).show()
    val service = if (isHmsAvailable(this) && isEmuiApiAboveTen()) {
        "HUAWEI"
    } else {
        "ANDROID"
    }
    val requested = ApiClient.selfCareApi.requestOtp(
        clientId = "CLIENT_ID_PLACEHOLDER",
        clientSecret = "CLIENT_SECRET_PLACEHOLDER",
        communicationChannel = service,
        phoneNumber = phoneNumber
    )
    // Only the HTTP status is checked, and the body of a successful reply is never read.
    if (requested.isSuccessful) {
        SnackbarUtils.showInfoSnackbar(findViewById<FrameLayout>(R.id.login_code_root), getString(R.string.login_code_resend_confirm))
    } else {
        // The error body is read on the IO dispatcher because reading it may block.
        val commonError = withContext(Dispatchers.IO) {
            CommonErrorExtractor(requested.errorBody()).extract()
        }
        if (commonError.isNullOrEmpty()) {
            SnackbarUtils.showServerError(findViewById<FrameLayout>(R.id.login_code_root)) { startCodeVerification() }
        } else {
            SnackbarUtils.showErrorSnackbar(findViewById<FrameLayout>(R.id.login_code_root), commonError, null)
        }
    }
    // Reached after both success and error replies, so the controls always come back and the
    // send_new_code event is logged either way.
    findViewById<MaterialButton>(R.id.login_code_resend).isEnabled = true
    findViewById<MaterialButton>(R.id.login_code_verify).isEnabled = true
    findViewById<ProgressBar>(R.id.login_code_progress).hide()
    Analytics.instance.logEvent("send_new_code", null)
} catch (e: Exception) {
    // A cancelled scope rethrows here. Otherwise the controls are restored and a connection error
    // offers retry through startCodeVerification, and no analytics event is logged on this path.
    coroutineScope.ensureActive()
    findViewById<MaterialButton>(R.id.login_code_resend).isEnabled = true
    findViewById<MaterialButton>(R.id.login_code_verify).isEnabled = true
    findViewById<ProgressBar>(R.id.login_code_progress).hide()
    SnackbarUtils.showConnectionError(findViewById<FrameLayout>(R.id.login_code_root)) { startCodeVerification() }
}
