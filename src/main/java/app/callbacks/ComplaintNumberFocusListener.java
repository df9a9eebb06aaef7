/*
 * When the complaint number input loses focus, its text is matched through the number adapter and
 * the result is stored as the activity's complaintNumber. If there is no match, the input is
 * emptied. Gaining focus does nothing.
 */
package app.callbacks;

import android.text.Editable;
import android.view.View;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import app.ui.spinner.FilterableSpinnerAdapter;
import rs.mts.biz.R;
import rs.mts.biz.ui.ComplaintActivity;

public final class ComplaintNumberFocusListener implements View.OnFocusChangeListener {

    public final ComplaintActivity activity;
    public final FilterableSpinnerAdapter numberAdapter;

    public ComplaintNumberFocusListener(ComplaintActivity activity, FilterableSpinnerAdapter numberAdapter) {
        this.activity = activity;
        this.numberAdapter = numberAdapter;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        ComplaintActivity activity = this.activity;
        FilterableSpinnerAdapter numberAdapter = this.numberAdapter;
        if (!hasFocus) {
            Editable text = ((MaterialAutoCompleteTextView) activity._$_findCachedViewById(R.id.complaint_number_input)).getText();
            // A null Editable is passed to findMatch as null. complaintNumber is overwritten even
            // with a null or empty result, so any earlier choice is dropped.
            String matching = numberAdapter.findMatch(text != null ? text.toString() : null);
            activity.complaintNumber = matching;
            // clear the input when it matches no known number
            if (matching == null || matching.length() == 0) {
                ((MaterialAutoCompleteTextView) activity._$_findCachedViewById(R.id.complaint_number_input)).setText(null);
            }
        }
    }
}
