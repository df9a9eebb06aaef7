/*
 * A touch on the sub category overlay hides the overlay and removes this listener. It then loads
 * complaint data for the stored category name with the flag set to true. Returning true consumes
 * the touch, so it does not reach the views beneath.
 */
package app.callbacks;

import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import views.ViewUtils;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import rs.mts.biz.R;
import rs.mts.biz.ui.ComplaintActivity;

public final class SubCategoryOverlayTouchListener implements View.OnTouchListener {

    public final ComplaintActivity activity;
    public final String categoryName;

    public SubCategoryOverlayTouchListener(ComplaintActivity activity, String categoryName) {
        this.activity = activity;
        this.categoryName = categoryName;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        ComplaintActivity activity = this.activity;
        String categoryName = this.categoryName;
        ViewUtils.hide(activity._$_findCachedViewById(R.id.complaint_number_sub_category_overlay));
        // Removing the listener means this load runs at most once for this listener, even if the
        // overlay is shown again later.
        activity._$_findCachedViewById(R.id.complaint_number_sub_category_overlay).setOnTouchListener(null);
        // Passes true here, whereas picking a category in ComplaintItemClickListener passes false
        // for the same call.
        ComplaintActivity.Companion.loadComplaintData(activity, categoryName, true);
        return true;
    }
}
