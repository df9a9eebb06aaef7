package account;

import android.content.Intent;
import android.view.View;

import rs.mts.biz.ui.PrivacySettingsActivity;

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
        // opens the newsletter page through t2.b_2.E, so an unexpected choice lands on the
        // newsletter.
        switch (choice) {
            case 0:
                {
                    AccountFragment accountFragment = this.fragment;
                    int defaultZero = AccountFragment.DEFAULT_ZERO;
                    t2.b_2.r(accountFragment, "this$0");
                    accountFragment.q0(new Intent(accountFragment.g0(), PrivacySettingsActivity.class));
                    return;
                }
            default:
                {
                    AccountFragment accountFragment = this.fragment;
                    int defaultZero = AccountFragment.DEFAULT_ZERO;
                    t2.b_2.r(accountFragment, "this$0");
                    t2.b_2.E(accountFragment.g0(), "https://provider.example/n2974/Newsletter");
                    return;
                }
        }
    }
}
