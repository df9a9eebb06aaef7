/*
 * Holds the activity and the rejected request, and each tap sends that same request again through
 * AdminAdditionalServicesActivity.updateServices.
 */
package app.callbacks

import android.view.View
import rs.mts.biz.domain.dto.request.AdditionalServiceUpdateRequest
import rs.mts.biz.ui.AdminAdditionalServicesActivity

class SaveServerErrorRetryClick(
    val activity: AdminAdditionalServicesActivity,
    val request: AdditionalServiceUpdateRequest
) : Function1<View, Unit> {

    /**
     * Resends the same request when the snackbar action is tapped. The view is ignored.
     */
    override fun invoke(view: View) {
        AdminAdditionalServicesActivity.updateServices(activity, request)
    }

}
