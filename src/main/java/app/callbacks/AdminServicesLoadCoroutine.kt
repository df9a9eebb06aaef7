/*
 * Loads the additional services for phoneNumber into AdminAdditionalServicesActivity, switching
 * among the content, progress and error views. The content is hidden and progress shown before the
 * request. A blocked status shows the blocked page instead of data. Otherwise the error area is
 * cleared, and a lock date dims and overlays the limits and profiles sections and disables save
 * before bindData fills the screen. Any exception shows an error state whose retry calls
 * loadServicesData.
 */
package app.callbacks

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import api.ApiClient
import views.hide
import views.clearState
import views.show
import views.showErrorState
import views.showState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import rs.mts.biz.R
import rs.mts.biz.ui.AdminAdditionalServicesActivity

suspend fun AdminAdditionalServicesActivity.loadDataCoroutine(coroutineScope: CoroutineScope) = try {
    findViewById<LinearLayout>(R.id.additional_services_admin_content).hide()
    findViewById<ProgressBar>(R.id.additional_services_admin_progress).show()
    val response = ApiClient.selfCareApi.searchAdditionalServices(phoneNumber)
    val services = response.data
    val status = services.status
    // The blocked path never binds data, so the content container stays hidden, as it was set at
    // the start.
    if (status.isBlocked) {
        // 2131230868 is a drawable resource id
        findViewById<FrameLayout>(R.id.additional_services_admin_error).showState(2131230868, R.string.global_blocked_page_title, R.string.global_blocked_page_description)
        findViewById<ProgressBar>(R.id.additional_services_admin_progress).hide()
    } else {
        findViewById<ProgressBar>(R.id.additional_services_admin_progress).hide()
        findViewById<FrameLayout>(R.id.additional_services_admin_error).clearState()
        // The lock is applied on top of normal binding: the data is still bound, but both sections
        // are shown at half alpha under their overlays and saving is off.
        if (status.hasLockDate()) {
            findViewById<View>(R.id.additional_services_admin_limit_overlay).show()
            findViewById<LinearLayout>(R.id.additional_services_admin_limits_content).alpha = .5f
            findViewById<View>(R.id.additional_services_admin_profiles_overlay).show()
            findViewById<LinearLayout>(R.id.additional_services_admin_profiles_content).alpha = .5f
            findViewById<MaterialButton>(R.id.additional_services_admin_save).isEnabled = false
            findViewById<TextView>(R.id.additional_services_admin_status_text).setText(R.string.additional_services_admin_locked)
            findViewById<TextView>(R.id.additional_services_admin_status_text).show()
        }
        AdminAdditionalServicesActivity.bindData(this, services)
    }
} catch (e: Exception) {
    // ensureActive rethrows when the scope has been cancelled, so a cancelled load ends without
    // touching the views, and only real failures reach the retry state.
    coroutineScope.ensureActive()
    findViewById<ProgressBar>(R.id.additional_services_admin_progress).hide()
    findViewById<FrameLayout>(R.id.additional_services_admin_error).showErrorState { AdminAdditionalServicesActivity.loadServicesData(this) }
}
