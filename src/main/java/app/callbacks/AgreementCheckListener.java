/*
 * Keeps the agreement action button enabled only while the agreement checkbox is checked, updating
 * it on every check change.
 */
package app.callbacks;

import android.widget.CompoundButton;

import com.google.android.material.button.MaterialButton;

import rs.mts.biz.R;
import rs.mts.biz.ui.AgreementActivity;

public final class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final AgreementActivity activity;

    public AgreementCheckListener(AgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Unchecking disables the button again, so the action is never left enabled with the box
        // cleared.
        AgreementActivity activity = this.activity;
        ((MaterialButton) activity._$_findCachedViewById(R.id.agreement_action)).setEnabled(isChecked);
    }
}
