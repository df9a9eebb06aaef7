/*
 * Handles two clicks on the account screen: 0 opens the privacy-settings screen, and any other
 * value opens the newsletter web page through ContextUtils.openUrl. Neither branch logs analytics,
 * and both need the fragment attached because requireContext throws otherwise.
 */
package account;

import android.content.Intent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import rs.mts.biz.ui.PrivacySettingsActivity;

import views.ContextUtils;

public final class SettingsClickListener implements View.OnClickListener {
    public final int choice;
    public final AccountFragment fragment;

    public SettingsClickListener(AccountFragment fragment, int choice) {
        this.choice = choice;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // choice is fixed at construction. 0 opens PrivacySettingsActivity, and every other value
        // opens the newsletter page through ContextUtils.openUrl, so an unexpected choice lands on the
        // newsletter.
        switch (choice) {
            case 0:
                {
                    AccountFragment accountFragment = this.fragment;
                    Intrinsics.checkNotNullParameter(accountFragment, "this$0");
                    // The screen is started from the fragment with a plain Intent carrying no
                    // extras, so it gets no phone number or other state from here.
                    accountFragment.startActivity(new Intent(accountFragment.requireContext(), PrivacySettingsActivity.class));
                    return;
                }
            default:
                {
                    AccountFragment accountFragment = this.fragment;
                    Intrinsics.checkNotNullParameter(accountFragment, "this$0");
                    ContextUtils.openUrl(accountFragment.requireContext(), "https://provider.example/n2974/Newsletter");
                    return;
                }
        }
    }
}
