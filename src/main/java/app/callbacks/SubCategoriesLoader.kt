/*
 * Loads the subcategories of one complaint category and binds them through
 * ComplaintActivity.bindSubCategories while the shared progress bar is shown. When the list comes
 * back null or empty, or the request throws, a SubCategoryOverlayTouchListener for the same
 * category is set on the subcategory overlay. The retry flag decides whether failures are
 * reported. With it set, a snackbar offers to rerun ComplaintActivity.loadComplaintData, and a
 * successful load opens the dropdown. Without it, failures stay silent.
 */
package app.callbacks

import android.widget.FrameLayout
import android.widget.ProgressBar
import api.ApiClient
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import rs.mts.biz.R
import rs.mts.biz.ui.ComplaintActivity
import app.util.SnackbarUtils
import views.ViewUtils.hide
import views.ViewUtils.show

class SubCategoriesLoader(private val activity: ComplaintActivity,
                          private val categoryName: String,
                          private val retry: Boolean) {
    suspend fun load(scope: CoroutineScope) {

        try {
            show(activity.findViewById<ProgressBar>(R.id.complaint_progress))
            val response =ApiClient.selfCareApi.getComplaintCategories(categoryName)
            // An empty list is handled like a failure, but it is reported as a server error rather
            // than a connection error.
            if (response.ticketCategories.isNullOrEmpty()) {
                activity.findViewById<android.view.View>(R.id.complaint_number_sub_category_overlay)
                    .setOnTouchListener(SubCategoryOverlayTouchListener(activity,categoryName))
                if (retry) {
                    SnackbarUtils.showServerError(activity.findViewById<FrameLayout>(R.id.complaint_error)) {
                        ComplaintActivity.loadComplaintData(activity, categoryName)
                    }
                }
            } else {
                ComplaintActivity.bindSubCategories(activity, response)
                if (retry) {
                    val subCategory =
                        activity.findViewById<MaterialAutoCompleteTextView>(R.id.complaint_number_sub_category)
                    // The dropdown opens 200 ms after binding, and the view is looked up again
                    // when the delayed action runs.
                    subCategory.postDelayed({
                        activity.findViewById<MaterialAutoCompleteTextView>(R.id.complaint_number_sub_category)
                            .showDropDown()
                    }, 200L)
                }
            }
            hide(activity.findViewById<ProgressBar>(R.id.complaint_progress))
        } catch (e: Exception) {
            // Rethrows when the coroutine was cancelled meanwhile
            scope.ensureActive()
            activity.findViewById<android.view.View>(R.id.complaint_number_sub_category_overlay)
                .setOnTouchListener(SubCategoryOverlayTouchListener(activity,categoryName))
            hide(activity.findViewById<ProgressBar>(R.id.complaint_progress))
            if (retry) {
                SnackbarUtils.showConnectionError(activity.findViewById<FrameLayout>(R.id.complaint_error)) {
                    ComplaintActivity.loadComplaintData(activity, categoryName)
                }
            }
        }
    }
}
