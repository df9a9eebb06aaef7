/*
 * Saves an admin's additional-service changes for the activity's phone number and manages the save
 * screen's UI around the request. The save button is disabled and a progress bar is shown while
 * the call runs. Success shows a confirmation and reloads the service data. Failures re-enable the
 * button and show an error snackbar whose retry action re-runs the save with the same request.
 */
package app.callbacks

import android.widget.FrameLayout
import android.widget.ProgressBar
import com.google.android.material.button.MaterialButton
import api.ApiClient
import views.hide
import views.show
import app.util.SnackbarUtils
import errors.CommonErrorExtractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import rs.mts.biz.R
import rs.mts.biz.domain.dto.request.AdditionalServiceUpdateRequest
import rs.mts.biz.ui.AdminAdditionalServicesActivity

suspend fun AdminAdditionalServicesActivity.adminServicesSaveCoroutine(request: AdditionalServiceUpdateRequest) {
    try {
        findViewById<MaterialButton>(R.id.additional_services_admin_save).isEnabled = false
        findViewById<ProgressBar>(R.id.additional_services_admin_progress).show()
        val response = ApiClient.selfCareApi.updateAdditionalServices(phoneNumber, request)
        findViewById<ProgressBar>(R.id.additional_services_admin_progress).hide()
        if (response.isSuccessful) {
            SnackbarUtils.showInfoSnackbar(findViewById<FrameLayout>(R.id.additional_services_admin_root), getString(R.string.additional_services_admin_save_success))
            // On success the save button is left disabled here; only the failure paths re-enable
            // it.
            AdminAdditionalServicesActivity.loadServicesData(this)
        } else {
            // The error body is parsed on the IO dispatcher. A null or empty message falls back to
            // the generic server-error snackbar with a retry action. Otherwise the extracted text
            // is shown without an action, anchored to the save button.
            val message = withContext(Dispatchers.IO) { CommonErrorExtractor(response.errorBody()).extract() }
            (if (message.isNullOrEmpty()) SnackbarUtils.showServerError(findViewById<FrameLayout>(R.id.additional_services_admin_error), SaveServerErrorRetryClick(this, request)) else SnackbarUtils.showErrorSnackbar(findViewById<FrameLayout>(R.id.additional_services_admin_error), message, null)).setAnchorView(findViewById<MaterialButton>(R.id.additional_services_admin_save))
            findViewById<MaterialButton>(R.id.additional_services_admin_save).isEnabled = true
        }
    } catch (e: Exception) {
        // If the coroutine was cancelled this rethrows, so a cancelled save leaves the UI
        // untouched and shows no error.
        currentCoroutineContext().ensureActive()
        findViewById<MaterialButton>(R.id.additional_services_admin_save).isEnabled = true
        findViewById<ProgressBar>(R.id.additional_services_admin_progress).hide()
        SnackbarUtils.showServerError(findViewById<FrameLayout>(R.id.additional_services_admin_error), SaveExceptionRetryClick(this, request))
    }
}
