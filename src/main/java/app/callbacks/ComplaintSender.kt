/*
 * Submits one ComplaintRequest and reacts to the outcome on the complaint screen. A successful
 * response shows a long success toast, logs a send_complaint analytics event tagged with the
 * user's type, and closes the activity. For an unsuccessful response, the error body is parsed off
 * the main thread and shown in a snackbar. An exception shows a connection-error snackbar instead.
 * Both generic error snackbars offer a retry that resubmits the same request through
 * ComplaintActivity.submitComplaint.
 */
package app.callbacks

import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import api.ApiClient
import app.core2.Analytics
import app.core2.SessionPrefs
import com.google.android.material.card.MaterialCardView
import errors.CommonErrorExtractor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import rs.mts.biz.R
import rs.mts.biz.domain.dto.request.ComplaintRequest
import rs.mts.biz.ui.ComplaintActivity
import app.util.SnackbarUtils
import views.ViewUtils.hide
import views.ViewUtils.show

class ComplaintSender(private val activity: ComplaintActivity,
                      private val request: ComplaintRequest) {
    suspend fun send(scope: CoroutineScope) {
        try {
            show(activity.findViewById<ProgressBar>(R.id.complaint_progress))
            val response = ApiClient.selfCareApi.submitComplaint(request)
            hide(activity.findViewById<ProgressBar>(R.id.complaint_progress))
            if (response.isSuccessful) {
                val successText = activity.getString(R.string.complaint_sent_success)
                // Below Android 11, a custom toast view is inflated, given the success-coloured
                // card and white text, and stretched across the bottom of the screen; from Android
                // 11 on, a plain text toast is shown.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    val toastView = LayoutInflater.from(activity).inflate(R.layout.layout_toast, null, false)
                    toastView.findViewById<MaterialCardView>(R.id.toast_card)
                        .setCardBackgroundColor(ContextCompat.getColor(activity, R.color.success))
                    val message = toastView.findViewById<TextView>(R.id.toast_message)
                    message.setTextColor(ContextCompat.getColor(activity, android.R.color.white))
                    message.text = successText
                    Toast(activity).apply {
                        duration = Toast.LENGTH_LONG
                        view = toastView
                        setGravity(Gravity.FILL_HORIZONTAL or Gravity.BOTTOM, 0, 0)
                        show()
                    }
                } else {
                    Toast.makeText(activity, successText, Toast.LENGTH_LONG).show()
                }
                // The admin flag is checked first, so a user with both admin and adminPromo set is
                // logged as "admin"; adminPromo alone gives "not set".
                val userType = when {
                    SessionPrefs.sharedPreferences.getBoolean("admin", false) -> "admin"
                    SessionPrefs.sharedPreferences.getBoolean("adminPromo", false) -> "not set"
                    else -> "ordinary"
                }
                Analytics.instance.logEvent("send_complaint", mapOf("user_type" to userType))
                activity.finish()
            } else {
                // Reading the error body is I/O, so it runs on the IO dispatcher.
                val errorMsg = withContext(Dispatchers.IO) {
                    CommonErrorExtractor(response.errorBody()).extract()
                }
                // A null or empty extracted message falls back to the generic server-error
                // snackbar with a retry; a usable message is shown as it is.
                if (!errorMsg.isNullOrEmpty()) {
                    SnackbarUtils.showErrorSnackbar(activity.findViewById<FrameLayout>(R.id.complaint_root), errorMsg, null)
                } else {
                    SnackbarUtils.showServerError(activity.findViewById<FrameLayout>(R.id.complaint_root)) {
                        ComplaintActivity.submitComplaint(activity, request)
                    }
                }
            }
        } catch (e: Exception) {
            // Rethrows when the coroutine was cancelled meanwhile
            scope.ensureActive()
            hide(activity.findViewById<ProgressBar>(R.id.complaint_progress))
            SnackbarUtils.showConnectionError(activity.findViewById<FrameLayout>(R.id.complaint_root)) {
                ComplaintActivity.submitComplaint(activity, request)
            }
        }
    }
}
