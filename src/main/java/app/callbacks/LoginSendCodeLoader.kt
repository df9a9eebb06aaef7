/*
 * Requests a one-time login code for phoneNumber and moves to the code entry screen when the
 * request succeeds. The send button and phone field are disabled and a spinner shown during the
 * call, and they are re-enabled afterwards on every path, including success. The reply's customer
 * type is stored as two session flags, which the analytics step then reads back to tag the login
 * event. Error replies show either the server's own message or a generic error with a retry
 * through sendCode.
 */
package app.callbacks

import android.content.Intent
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.huawei.hms.api.HuaweiApiAvailability
import api.ApiClient
import app.util.SnackbarUtils
import app.core2.Analytics
import app.core2.SessionPrefs
import errors.CommonErrorExtractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rs.mts.biz.R
import rs.mts.biz.ui.LoginActivity
import rs.mts.biz.ui.LoginActivity.Companion.sendCode
import rs.mts.biz.ui.LoginCodeActivity
import views.hide
import views.show

internal fun LoginActivity.sendCodeLoader(phoneNumber: String) {
    lifecycleScope.launch {
        try {
            findViewById<MaterialButton>(R.id.login_send_code).isEnabled = false
            findViewById<TextInputLayout>(R.id.login_phone_layout).isEnabled = false

            findViewById<ProgressBar>(R.id.login_progress).show()

            val availability = HuaweiApiAvailability.getInstance()
                .isHuaweiMobileServicesAvailable(this@sendCodeLoader)

            // Use the Huawei channel only when HMS is usable on this device
            val channel = if (availability in listOf(
                    0,
                    9004,
                    2
                ) && isEmuiApiLevelAboveTen()
            ) "HUAWEI" else "ANDROID"

            val response = ApiClient.selfCareApi.requestOtp(
                clientId = "YOUR_CLIENT_ID",
                clientSecret = "YOUR_CLIENT_SECRET",
                communicationChannel = channel,
                phoneNumber = phoneNumber
            )

            if (response.isSuccessful) {
                // Both flags are rewritten on each successful reply, and a null body or any other
                // customer type leaves both false.
                val otpAdminStatus = response.body()?.customerType == "ADMIN"
                SessionPrefs.sharedPreferences.edit().putBoolean("admin", otpAdminStatus).apply()

                val adminPromoStatus = response.body()?.customerType == "OTP_CUSTOMER"
                SessionPrefs.sharedPreferences.edit().putBoolean("adminPromo", adminPromoStatus).apply()

                val intent = Intent(this@sendCodeLoader, LoginCodeActivity::class.java)
                intent.putExtra("phoneNumber", phoneNumber)
                startActivity(intent)
            } else {
                // Extraction runs on the IO dispatcher, which keeps the error-body read off the
                // main thread.
                val error = withContext(Dispatchers.IO) {
                    CommonErrorExtractor(response.errorBody()).extract()
                }

                // Without a usable message, the generic server error offers a retry. A server
                // message is shown with no action.
                if (error.isNullOrEmpty()) {
                    findViewById<FrameLayout>(R.id.login_root).run {
                        SnackbarUtils.showServerError(this) { sendCode(phoneNumber) }
                    }
                } else {
                    SnackbarUtils.showErrorSnackbar(findViewById<FrameLayout>(R.id.login_root), error, null)
                }
            }

            findViewById<MaterialButton>(R.id.login_send_code).isEnabled = true
            findViewById<TextInputLayout>(R.id.login_phone_layout).isEnabled = true

            findViewById<ProgressBar>(R.id.login_progress).hide()

            // This also runs after a failed request, when the flags still hold whatever the last
            // successful request stored, or false if none has. For example, customerType
            // "OTP_CUSTOMER" stores admin=false and adminPromo=true, so the event is tagged "not
            // set", while "ADMIN" gives "admin".
            val userType = when {
                SessionPrefs.sharedPreferences.getBoolean("admin",
                    false) -> "admin"
                SessionPrefs.sharedPreferences.getBoolean("adminPromo",
                    false) -> "not set"
                else -> "ordinary"
            }

            Analytics.instance.logEvent("login", mapOf("user_type" to userType))
        } catch (e: Exception) {
            // Let cancellation propagate instead of showing the retry prompt
            ensureActive()

            findViewById<MaterialButton>(R.id.login_send_code).isEnabled = true
            findViewById<TextInputLayout>(R.id.login_phone_layout).isEnabled = true

            findViewById<ProgressBar>(R.id.login_progress).hide()

            findViewById<FrameLayout>(R.id.login_root).run {
                SnackbarUtils.showConnectionError(this) { sendCode(phoneNumber) }
            }
        }
    }
}
