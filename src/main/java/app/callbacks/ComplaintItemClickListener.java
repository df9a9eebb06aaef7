/*
 * One listener serves three dropdowns on the complaint form, chosen by type: 0 for the number, 1
 * for the category, and any other value for the sub category. values and labels are parallel lists
 * indexed by the clicked position. Each branch writes the picked pair into the activity's fields
 * and then calls updateNextButton. Changing the category clears the sub category state and its
 * adapter, shows the sub category picker, hides the description and loads data for the new
 * category label. Picking a sub category reveals the description and focuses it.
 */
package app.callbacks;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import views.ViewUtils;
import rs.mts.biz.R;
import rs.mts.biz.ui.ComplaintActivity;

public final class ComplaintItemClickListener implements AdapterView.OnItemClickListener {
    public final int type;
    public final ComplaintActivity activity;
    /**
     * Parallel to labels, so index i in both lists describes the same entry. Both need an element
     * at every position the dropdown can report, or get throws IndexOutOfBoundsException.
     */
    public final List<String> values;
    public final List<String> labels;

    public ComplaintItemClickListener(ComplaintActivity activity,
                                      List<String> contractNumbers, List<String> selectable, int type) {
        this.type = type;
        this.activity = activity;
        this.values = contractNumbers;
        this.labels = selectable;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long it) {
        switch (type) {
            case 0: {
                // number picked: values are customer ids, labels are phone numbers
                ComplaintActivity activity = this.activity;
                activity.customerId = values.get(position);
                activity.complaintNumber = labels.get(position);
                activity.updateNextButton();
                return;
            }
            case 1: {
                // category picked: reset the sub category selection
                ComplaintActivity activity = this.activity;
                activity.category = values.get(position);
                activity.categoryLabel = labels.get(position);
                // Cleared so that a sub category chosen under the previous category cannot be
                // carried over to the new one.
                activity.subCategory = null;
                activity.subCategoryLabel = null;
                ListAdapter adapter = ((MaterialAutoCompleteTextView) activity._$_findCachedViewById(R.id.complaint_number_sub_category))
                        .getAdapter();
                ArrayAdapter arrayAdapter;
                // Only an ArrayAdapter can be cleared here; an adapter of any other type is left
                // untouched.
                if (adapter instanceof ArrayAdapter) {
                    arrayAdapter = (ArrayAdapter) adapter;
                } else {
                    arrayAdapter = null;
                }
                if (arrayAdapter != null) {
                    arrayAdapter.clear();
                }
                ((MaterialAutoCompleteTextView) activity._$_findCachedViewById(R.id.complaint_number_sub_category)).setText(null);
                ViewUtils.show((ConstraintLayout) activity._$_findCachedViewById(R.id.complaint_number_sub_category_container));
                // The description stays hidden until a sub category is picked, and the default
                // branch then shows it again.
                ViewUtils.hide((TextInputLayout) activity._$_findCachedViewById(R.id.complaint_description_layout));
                // Data is keyed by the category label, not its value. The false flag here differs
                // from the overlay touch path, which passes true.
                ComplaintActivity.Companion.loadComplaintData(activity, labels.get(position), false);
                activity.updateNextButton();
                return;
            }
            default: {
                // sub category picked
                ComplaintActivity activity = this.activity;
                activity.subCategory = values.get(position);
                activity.subCategoryLabel = labels.get(position);
                ViewUtils.show((TextInputLayout) activity._$_findCachedViewById(R.id.complaint_description_layout));
                ((TextInputLayout) activity._$_findCachedViewById(R.id.complaint_description_layout)).requestFocus();
                activity.updateNextButton();
                return;
            }
        }
    }

}
