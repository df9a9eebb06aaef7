/*
 * Dialog button listener that carries an add-on, the requested enabled state and the button that
 * showed it, and on click hands all three to the owning fragment's changeAddonStatus. The captured
 * values are fixed at construction, so each dialog needs its own instance.
 */
package account;

import android.content.DialogInterface;

import com.google.android.material.button.MaterialButton;

import rs.mts.biz.domain.dto.AddOnsResponse;

import kotlin.jvm.internal.Intrinsics;

public final class AddonConfirmListener implements DialogInterface.OnClickListener {
    public final AddOnsFragment owner;
    public final AddOnsResponse.AddOnGroup.AddonWrapper.Addon addon;
    public final boolean enabled;
    public final MaterialButton buttonView;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AddOnsFragment addonsFragment = this.owner;
        AddOnsResponse.AddOnGroup.AddonWrapper.Addon addon = this.addon;
        boolean enabled = this.enabled;
        MaterialButton buttonView = this.buttonView;
        Intrinsics.checkNotNullParameter(addonsFragment, "this$0");
        Intrinsics.checkNotNullParameter(addon, "$addon");
        Intrinsics.checkNotNullParameter(buttonView, "$buttonView");
        // The which argument is not read, so whichever dialog button this is attached to performs
        // the same status change.
        Intrinsics.checkNotNullParameter(dialog, "<anonymous parameter 0>");
        addonsFragment.changeAddonStatus(addon, enabled, buttonView);
    }

    public AddonConfirmListener(AddOnsFragment owner, AddOnsResponse.AddOnGroup.AddonWrapper.Addon addon, boolean enabled, MaterialButton buttonView) {
        this.owner = owner;
        this.addon = addon;
        this.enabled = enabled;
        this.buttonView = buttonView;
    }
}
