/*
 * Handles two clicks on the overview screen, picked by choice, and both pass the fragment's
 * phoneNumber as the phoneNumber extra. Choice 0 opens the additional-services screen, the admin
 * one or the ordinary one according to the fragment's isAdmin, then logs an additional_services
 * event tagged with a user type read from SessionPrefs. Any other value opens card blocking for a
 * result.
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

import rs.mts.biz.ui.AdditionalServicesActivity;
import rs.mts.biz.ui.AdminAdditionalServicesActivity;
import rs.mts.biz.ui.CardBlockActivity;

public final class AdditionalServicesClickListener implements View.OnClickListener {
    public final int choice;
    public final OverviewFragment fragment;

    public AdditionalServicesClickListener(OverviewFragment fragment, int choice) {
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
                    // The screen is chosen from the fragment's isAdmin field, while the analytics
                    // tag below is derived separately from the admin and adminPromo preferences.
                    if (overviewFragment.isAdmin) {
                        Context context = overviewFragment.requireContext();
                        String phoneNumber = overviewFragment.phoneNumber;
                        // A null phoneNumber throws here, before any Intent is built or started.
                        Intrinsics.checkNotNullParameter(phoneNumber, "phoneNumber");
                        Intent intent = new Intent(context, AdminAdditionalServicesActivity.class);
                        intent.putExtra("phoneNumber", phoneNumber);
                        overviewFragment.startActivity(intent);
                    } else {
                        Context context = overviewFragment.requireContext();
                        String phoneNumber = overviewFragment.phoneNumber;
                        Intrinsics.checkNotNullParameter(phoneNumber, "phoneNumber");
                        Intent intent = new Intent(context, AdditionalServicesActivity.class);
                        intent.putExtra("phoneNumber", phoneNumber);
                        overviewFragment.startActivity(intent);
                    }
                    // The user type is read only after q0 has been called. A null
                    // SessionPrefs.sharedPreferences therefore fails after the screen was already requested.
                    SharedPreferences prefs = SessionPrefs.sharedPreferences;
                    String userType;
                    if (prefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
                        throw null;
                    }

                    // The admin flag wins over adminPromo: admin true gives "admin" whatever
                    // adminPromo holds, admin false with adminPromo true gives "not set", and both
                    // false or both keys missing (the defaults are false) give "ordinary".
                    if (prefs.getBoolean("admin", false)) {
                        userType = "admin";
                    } else {
                        // The preferences are read again, so the same null check repeats before
                        // adminPromo is looked up.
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

                    Analytics.instance.logEvent("additional_services", MapsKt.mapOf(new Pair<>("user_type", userType)));
                    return;
                }
            default:
                {
                    OverviewFragment overviewFragment = this.fragment;
                    Intrinsics.checkNotNullParameter(overviewFragment, "this$0");
                    Context context = overviewFragment.requireContext();
                    String phoneNumber = overviewFragment.phoneNumber;
                    Intrinsics.checkNotNullParameter(phoneNumber, "phoneNumber");
                    Intent intent = new Intent(context, CardBlockActivity.class);
                    intent.putExtra("phoneNumber", phoneNumber);
                    // Request code 2 lets the fragment tell this result apart from the phone
                    // picker, which ListingClickListener starts with code 1. No analytics event is
                    // logged on this branch.
                    overviewFragment.startActivityForResult(intent, 2);
                    return;
                }
        }
    }
}
