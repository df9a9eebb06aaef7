/*
 * Click handler for the contact center screen with two actions chosen by type. Type 0 opens the
 * dialer with a fixed number, and any other value opens the business web page through
 * ContextUtils.openUrl. Each action then logs a call_centar analytics event tagged with that
 * action.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.core2.Analytics;
import views.ContextUtils;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;
import rs.mts.biz.ui.ContactCenterActivity;

public final class ContactCallClickListener implements View.OnClickListener {
    public final int type;
    public final ContactCenterActivity activity;

    public ContactCallClickListener(ContactCenterActivity activity,
                                    int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0: {
                Context context = this.activity;
                // Spaces are stripped, matching case-sensitively, before the number goes into the
                // tel: Uri.
                String number = StringsKt.replace("+381 00000", " ", "", false);
                try {
                    // ACTION_DIAL only fills in the dialer, and the user still has to start the
                    // call.
                    context.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + number)));
                } catch (Exception e) {
                    // no dialer available; ignored
                }
                // This runs after the try, so the event is logged even when no dialer could be
                // started.
                Analytics.instance.logEvent("call_centar", MapsKt.mapOf(new Pair<>("type", "calls_from_abroad")));
                return;
            }
            default: {
                ContactCenterActivity activity = this.activity;
                ContextUtils.openUrl(activity, "https://company.example/Poslovni");
                Analytics.instance.logEvent("call_centar", MapsKt.mapOf(new Pair<>("type", "visit_the_website")));
                return;
            }
        }
    }
}
