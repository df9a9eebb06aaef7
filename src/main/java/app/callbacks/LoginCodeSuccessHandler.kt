/*
 * After a code is verified, asks the server whether the agreement has been accepted and routes the
 * user to match. The verify button and code field are disabled and a spinner shown while the
 * request runs, and they are re-enabled only when the user stays on this screen. A true status
 * marks the session logged in and opens the main screen. A 403 or false status flags the pending
 * agreement and opens the agreement screen. Any other reply or an exception shows a snackbar whose
 * retry calls onLoginSucceeded with the same token.
 */
package app.callbacks

import android.content.Intent
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import api.ApiClient
import app.util.SnackbarUtils
import app.core2.SessionPrefs
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import rs.mts.biz.R
import rs.mts.biz.domain.dto.AuthResponse
import rs.mts.biz.ui.AgreementActivity
import rs.mts.biz.ui.LoginCodeActivity
import rs.mts.biz.ui.MainActivity
import views.hide
import views.show

internal fun LoginCodeActivity.handleLoginSuccess(token: AuthResponse) {
    lifecycleScope.launch {
        try {
            findViewById<MaterialButton>(R.id.login_code_verify).isEnabled = false
            findViewById<TextInputLayout>(R.id.login_code_layout).isEnabled = false

            findViewById<ProgressBar>(R.id.login_code_progress).show()

            val response = ApiClient.selfCareApi.getAgreementStatus()

            // A null body on a code other than 403 fails both this test and the false test, so it
            // falls through to the server-error branch.
            val intent = if (response.body()?.status == true) {
                SessionPrefs.sharedPreferences.edit().putBoolean("loggedIn", true).apply()

                Intent(this@handleLoginSuccess, MainActivity::class.java).apply {
                    // Clearing the task removes the login screens, so the back button cannot
                    // return to them.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
            } else if (response.raw().code == 403 || response.body()?.status == false) {
                // The agreement still has to be accepted
                SessionPrefs.sharedPreferences.edit().putBoolean("agreement", true).apply()

                Intent(this@handleLoginSuccess, AgreementActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
            } else {
                findViewById<MaterialButton>(R.id.login_code_verify).isEnabled = true
                findViewById<TextInputLayout>(R.id.login_code_layout).isEnabled = true

                findViewById<ProgressBar>(R.id.login_code_progress).hide()

                findViewById<FrameLayout>(R.id.login_code_root).run {
                    SnackbarUtils.showServerError(this) { onLoginSucceeded(token) }
                }

                return@launch
            }

            startActivity(intent)
        } catch (e: Exception) {
            // Let cancellation propagate instead of showing the retry prompt
            ensureActive()

            findViewById<MaterialButton>(R.id.login_code_verify).isEnabled = true
            findViewById<TextInputLayout>(R.id.login_code_layout).isEnabled = true

            findViewById<ProgressBar>(R.id.login_code_progress).hide()

            findViewById<FrameLayout>(R.id.login_code_root).run {
                SnackbarUtils.showConnectionError(this) { onLoginSucceeded(token) }
            }
        }
    }
}
