/*
 * Handles two clicks on the overview screen, picked by choice. Choice 0 opens the listings screen
 * with the fragment's phoneNumber as an extra, then logs phone_listings tagged with a user type
 * read from SessionPrefs. Any other value opens the phone-number picker for a result under request
 * code 1.
 */
package account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import app.core2.Analytics;
import app.core2.SessionPrefs;


import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import rs.mts.biz.ui.ListingActivity;
import rs.mts.biz.ui.PhoneNumberPickActivity;

public final class ListingClickListener implements View.OnClickListener {
    public final int choice;
    public final OverviewFragment fragment;

    public ListingClickListener(OverviewFragment fragment, int choice) {
        this.choice = choice;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (choice) {
            case 0:
                {
                    OverviewFragment overviewFragment = this.fragment;
                    Intrinsics.checkNotNullParameter(overviewFragment, "this$0");
                    Context context = overviewFragment.requireContext();
                    String phoneNumber = overviewFragment.phoneNumber;
                    // A null phoneNumber throws here, so neither the screen nor the event follows.
                    Intrinsics.checkNotNullParameter(phoneNumber, "phoneNumber");
                    Intent intent = new Intent(context, ListingActivity.class);
                    intent.putExtra("phoneNumber", phoneNumber);
                    overviewFragment.startActivity(intent);
                    // The screen is started before the preferences are read, so an uninitialized
                    // SessionPrefs.sharedPreferences throws only after ListingActivity was already
                    // requested.
                    SharedPreferences prefs = SessionPrefs.sharedPreferences;
                    String userType;
                    if (prefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
                        throw null;
                    }

                    // For example, admin false and adminPromo true give "not set", admin true
                    // gives "admin" regardless of adminPromo, and both false or absent give
                    // "ordinary".
                    if (prefs.getBoolean("admin", false)) {
                        userType = "admin";
                    } else {
                        SharedPreferences promoPrefs = SessionPrefs.sharedPreferences;
                        if (promoPrefs == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
                            throw null;
                        }

                        if (promoPrefs.getBoolean("adminPromo", false)) {
                            userType = "not set";
                        } else {
                            userType = "ordinary";
                        }
                    }

                    Analytics.instance.logEvent("phone_listings", MapsKt.mapOf(new Pair<>("user_type", userType)));
                    return;
                }
            default:
                {
                    OverviewFragment overviewFragment = this.fragment;
                    Intrinsics.checkNotNullParameter(overviewFragment, "this$0");
                    // No phone number is passed to the picker. Its result returns to the fragment
                    // under code 1, distinct from the card-block code 2 in
                    // AdditionalServicesClickListener.
                    overviewFragment.startActivityForResult(new Intent(overviewFragment.requireContext(), PhoneNumberPickActivity.class), 1);
                    return;
                }
        }
    }
}
