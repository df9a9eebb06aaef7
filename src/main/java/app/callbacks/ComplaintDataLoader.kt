/*
 * Fetches the phone numbers and top-level categories for the complaint form and hands both to
 * ComplaintActivity.bindNumbersAndCategories, with the content layout hidden and the progress bar
 * shown meanwhile. The two requests run one after the other, so a failure in either one skips
 * binding and shows the error view with a retry instead.
 */
package app.callbacks

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.lifecycle.lifecycleScope
import api.ApiClient
import app.core2.SessionPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import model.MsisdnHolder
import rs.mts.biz.R
import rs.mts.biz.ui.ComplaintActivity
import views.ErrorStateViews
import views.ViewUtils.hide
import views.ViewUtils.show

class ComplaintDataLoader(private val activity: ComplaintActivity) {
    suspend fun load(scope: CoroutineScope) {
        try {
            hide(activity.findViewById<LinearLayout>(R.id.complaints_content))
            show(activity.findViewById<ProgressBar>(R.id.complaint_progress))

            // Admins send a null number; other users send the stored current number, or null when
            // no number is stored.
            val firstNumber = if (!SessionPrefs.sharedPreferences.getBoolean("admin", false)) {
                val number = SessionPrefs.sharedPreferences.getString("currentNumber", null)
                val tariff = SessionPrefs.sharedPreferences.getString("currentTariff", null)
                val current = if (number != null) MsisdnHolder(number, tariff) else null
                current?.msisdn
            } else {
                null
            }

            val numbers = ApiClient.selfCareApi.getComplaintNumbers("MOBILE", firstNumber)
            val categories = ApiClient.selfCareApi.getComplaintCategories("Mobilna")
            ComplaintActivity.bindNumbersAndCategories(activity, numbers, categories)
            hide(activity.findViewById<ProgressBar>(R.id.complaint_progress))
        } catch (e: Exception) {
            // Rethrows when the coroutine was cancelled meanwhile
            scope.ensureActive()
            hide(activity.findViewById<ProgressBar>(R.id.complaint_progress))
            val errorView = activity.findViewById<FrameLayout>(R.id.complaint_error)
            ErrorStateViews.showError(errorView) {
                // Retry builds a fresh loader in the activity's lifecycle scope and passes that
                // new coroutine's scope, so its cancellation check follows the new job.
                activity.lifecycleScope.launch { ComplaintDataLoader(activity).load(this) }
            }
        }
    }
}
