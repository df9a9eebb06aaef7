/*
 * Sends a block request for the activity's phone number and shows the outcome on the card block
 * screen. A successful response sets RESULT_OK and shows an info snackbar. A failed response
 * re-enables the button and shows either the extracted error or a server-error snackbar with
 * retry. Other exceptions, except cancellation, are reported as a connection error.
 */
package app.callbacks

import android.app.Activity
import android.widget.ProgressBar
import com.google.android.material.button.MaterialButton
import errors.CommonErrorExtractor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import api.ApiClient
import kotlinx.coroutines.ensureActive
import app.util.SnackbarUtils
import views.ViewUtils
import rs.mts.biz.R
import rs.mts.biz.ui.CardBlockActivity

/**
 * Coroutine for blocking the card of the activity's phone number.
 */
suspend fun CoroutineScope.blockCardCoroutine(activity: CardBlockActivity) = try {
    ViewUtils.show(activity.findViewById<ProgressBar>(R.id.card_block_progress))
    // The button stays disabled while the request runs and after a success. Only the failure paths
    // turn it back on.
    activity.findViewById<MaterialButton>(R.id.card_block_action).isEnabled = false

    val response = ApiClient.selfCareApi.blockSimCard(activity.phoneNumber)
    if (response.isSuccessful) {
        activity.setResult(Activity.RESULT_OK)
        SnackbarUtils.showInfoSnackbar(
            activity.findViewById(R.id.card_block_root),
            activity.getString(R.string.card_block_success)
        )
    } else {
        activity.findViewById<MaterialButton>(R.id.card_block_action).isEnabled = true
        // The error body is read and parsed on the IO dispatcher. A null result falls back to the
        // generic server error.
        val error = withContext(Dispatchers.IO) { CommonErrorExtractor(response.errorBody()).extract() }
        if (error != null) {
            SnackbarUtils.showErrorSnackbar(activity.findViewById(R.id.card_block_root), error, null)
        } else {
            SnackbarUtils.showServerError(activity.findViewById(R.id.card_block_root), BlockCardRetryListener(activity))
        }
    }
    ViewUtils.hide(activity.findViewById<ProgressBar>(R.id.card_block_progress))
} catch (e: Exception) {
    // If the scope was cancelled, this rethrows, so the views are left untouched and no connection
    // error is shown.
    ensureActive()
    activity.findViewById<MaterialButton>(R.id.card_block_action).isEnabled = true
    ViewUtils.hide(activity.findViewById<ProgressBar>(R.id.card_block_progress))
    SnackbarUtils.showConnectionError(activity.findViewById(R.id.card_block_root), BlockCardRefreshListener(activity))
}
