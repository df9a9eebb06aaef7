/*
 * Loads the additional services for phoneNumber and switches the screen between content, progress
 * and error states. Before the request, the content is hidden and a spinner is shown. A blocked
 * status shows a blocked page and stops, a normal reply is handed to bindResponse, and any
 * exception shows a generic error state whose retry calls loadData again.
 */
package app.callbacks

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.lifecycle.lifecycleScope
import api.ApiClient
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import rs.mts.biz.R
import rs.mts.biz.ui.AdditionalServicesActivity
import views.hide
import views.show
import views.showErrorState
import views.showState

internal fun AdditionalServicesActivity.loadData() {
    lifecycleScope.launch {
        try {
            findViewById<LinearLayout>(R.id.additional_services_content).hide()
            findViewById<ProgressBar>(R.id.additional_services_progress).show()

            val response = ApiClient.selfCareApi.searchAdditionalServices(phoneNumber)

            // A blocked account never reaches bindResponse, so the content view stays hidden
            // behind the blocked page.
            if (response.data.status.isBlocked) {
                findViewById<FrameLayout>(R.id.additional_services_error).showState(
                    2131230868,
                    R.string.global_blocked_page_title,
                    R.string.global_blocked_page_description
                )

                findViewById<ProgressBar>(R.id.additional_services_progress).hide()

                return@launch
            }

            findViewById<ProgressBar>(R.id.additional_services_progress).hide()

            AdditionalServicesActivity.bindResponse(this@loadData, response)
        } catch (e: Exception) {
            // Let cancellation propagate instead of showing the error page
            ensureActive()

            findViewById<ProgressBar>(R.id.additional_services_progress).hide()

            findViewById<FrameLayout>(R.id.additional_services_error).showErrorState {
                loadData()
            }
        }
    }
}
