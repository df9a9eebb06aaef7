/*
 * Loads the phone number's status and sets up the card block screen from it. The content stays
 * hidden behind the progress bar during the request. The action button, status text and block
 * container are then set from the status before the content is shown again. On an exception other
 * than cancellation, the error state is shown with a retry that reruns this coroutine.
 */
package app.callbacks

import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import kotlinx.coroutines.CoroutineScope
import api.ApiClient
import kotlinx.coroutines.ensureActive
import views.ErrorStateViews
import views.ViewUtils
import rs.mts.biz.R
import rs.mts.biz.domain.dto.PhoneNumberStatus
import rs.mts.biz.ui.CardBlockActivity

/**
 * Coroutine for loading card block status.
 */
suspend fun CoroutineScope.cardBlockStatusCoroutine(activity: CardBlockActivity) = try {
    ViewUtils.hide(activity.findViewById<LinearLayout>(R.id.card_block_content))
    ViewUtils.show(activity.findViewById<ProgressBar>(R.id.card_block_progress))

    val status: PhoneNumberStatus = ApiClient.selfCareApi.getPhoneNumberStatus(activity.phoneNumber)
    // Blocking is enabled only for a status with no lock date that is not blocked. A blocked
    // number, or one with a lock date, gets a disabled button.
    activity.findViewById<MaterialButton>(R.id.card_block_action).isEnabled = !(status.hasLockDate() || status.isBlocked)

    if (status.isBlocked) {
        activity.findViewById<TextView>(R.id.card_block_status_text).setText(R.string.card_block_blocked)
        ViewUtils.show(activity.findViewById<TextView>(R.id.card_block_status_text))
        // A blocked number hides the block container. A locked one keeps the container visible
        // with the button disabled. If neither applies, the status text is left as it was.
        ViewUtils.hide(activity.findViewById<MaterialCardView>(R.id.card_block_container))
    } else if (status.hasLockDate()) {
        activity.findViewById<TextView>(R.id.card_block_status_text).setText(R.string.card_block_locked)
        ViewUtils.show(activity.findViewById<TextView>(R.id.card_block_status_text))
    }

    ViewUtils.show(activity.findViewById<LinearLayout>(R.id.card_block_content))
    ViewUtils.hide(activity.findViewById<ProgressBar>(R.id.card_block_progress))
} catch (e: Exception) {
    // This rethrows on cancellation, so a cancelled load does not show the error state.
    ensureActive()
    ErrorStateViews.showError(activity.findViewById(R.id.card_block_error), CardBlockStatusRetryListener(activity))
    ViewUtils.hide(activity.findViewById<ProgressBar>(R.id.card_block_progress))
}
