/*
 * Handles three clicks on the support screen, picked by choice. 0 opens the contact-center screen,
 * 1 opens the FAQ web page and logs faq_section, and any other value opens the meeting-booking
 * page and logs appoint_a_meeting. Pages open through ContextUtils.openUrl with the fragment's
 * context, so the fragment must be attached when clicked.
 */
package account;

import android.content.Intent;
import android.view.View;

import app.core2.Analytics;

import kotlin.jvm.internal.Intrinsics;

import rs.mts.biz.ui.ContactCenterActivity;

import views.ContextUtils;

public final class ContactClickListener implements View.OnClickListener {
    /**
     * Fixed at construction, and any value other than 0 or 1, negative ones included, falls to the
     * meeting-booking branch.
     */
    public final int choice;
    public final SupportFragment fragment;

    public ContactClickListener(SupportFragment fragment, int choice) {
        this.choice = choice;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (choice) {
            case 0:
                {
                    SupportFragment supportFragment = this.fragment;
                    Intrinsics.checkNotNullParameter(supportFragment, "this$0");
                    // This branch logs no analytics event.
                    supportFragment.startActivity(new Intent(supportFragment.requireContext(), ContactCenterActivity.class));
                    return;
                }
            case 1:
                {
                    SupportFragment supportFragment = this.fragment;
                    Intrinsics.checkNotNullParameter(supportFragment, "this$0");
                    // The event is logged after ContextUtils.openUrl returns, so it is skipped if that call
                    // throws.
                    ContextUtils.openUrl(supportFragment.requireContext(), "https://provider.example/Poslovni/Korisnicka-zona/Cesta-pitanja/Mobilna");
                    Analytics.instance.logEvent("faq_section", null);
                    return;
                }
            default:
                {
                    SupportFragment supportFragment = this.fragment;
                    Intrinsics.checkNotNullParameter(supportFragment, "this$0");
                    // As in the FAQ branch, appoint_a_meeting is logged only once openUrl returns
                    // normally.
                    ContextUtils.openUrl(supportFragment.requireContext(), "https://provider.example/n2503/Korisnicka-zona/Zakazivanje-sastanaka?locationId=1598");
                    Analytics.instance.logEvent("appoint_a_meeting", null);
                    return;
                }
        }
    }
}
