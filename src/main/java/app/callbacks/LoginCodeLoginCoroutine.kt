/*
 * Verifies the SMS code for phoneNumber through authorizeOtp, with verify and resend disabled and
 * progress shown while the request runs. A successful reply that carries an access token goes to
 * onLoginSucceeded. Any other reply has its error body parsed, and a snackbar shows either that
 * message or a generic server error with retry. The controls are restored on every failure path
 * but not on success.
 */
package app.callbacks

import android.widget.FrameLayout
import android.widget.ProgressBar
import com.google.android.material.button.MaterialButton
import api.ApiClient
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

suspend fun LoginCodeActivity.loginCoroutine(coroutineScope: CoroutineScope, code: String) = try {
    findViewById<MaterialButton>(R.id.login_code_verify).isEnabled = false
    findViewById<MaterialButton>(R.id.login_code_resend).isEnabled = false
    findViewById<ProgressBar>(R.id.login_code_progress).show()
    val authorize = ApiClient.selfCareApi.authorizeOtp(
        clientId = "CLIENT_ID_PLACEHOLDER",
        clientSecret = "CLIENT_SECRET_PLACEHOLDER",
        phone = phoneNumber,
        password = code
    )
    val authorized = authorize.body()
    // Both checks are required: a successful status with no body or no accessToken counts as a
    // failure.
    if (authorize.isSuccessful && authorized?.accessToken != null) {
        onLoginSucceeded(authorized)
    } else {
        // Reading the error body may block, so it runs on the IO dispatcher.
        val commonError = withContext(Dispatchers.IO) {
            CommonErrorExtractor(authorize.errorBody()).extract()
        }
        if (commonError.isNullOrEmpty()) {
            // A null or empty message falls back to the generic server error, whose retry
            // resubmits the same code through onSmsCodeReceived.
            SnackbarUtils.showServerError(findViewById<FrameLayout>(R.id.login_code_root)) { onSmsCodeReceived(code) }
        } else {
            SnackbarUtils.showErrorSnackbar(findViewById<FrameLayout>(R.id.login_code_root), commonError, null)
        }
        findViewById<MaterialButton>(R.id.login_code_verify).isEnabled = true
        findViewById<MaterialButton>(R.id.login_code_resend).isEnabled = true
        findViewById<ProgressBar>(R.id.login_code_progress).hide()
    }
} catch (e: Exception) {
    // If the scope was cancelled, ensureActive rethrows, so only network or parsing failures
    // restore the controls and offer a retry with the same code.
    coroutineScope.ensureActive()
    findViewById<MaterialButton>(R.id.login_code_verify).isEnabled = true
    findViewById<MaterialButton>(R.id.login_code_resend).isEnabled = true
    findViewById<ProgressBar>(R.id.login_code_progress).hide()
    SnackbarUtils.showConnectionError(findViewById<FrameLayout>(R.id.login_code_root)) { onSmsCodeReceived(code) }
}
