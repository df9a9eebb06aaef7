/*
 * Click handler for the contact center screen with three actions chosen by type. Type 0 dials a
 * fixed domestic number, type 1 opens the contact page, and any other value opens the sales points
 * page. Each action then logs a call_centar analytics event whose type names the action taken.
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

public final class ContactLinkClickListener implements View.OnClickListener {
    /**
     * 0 dials, 1 opens the contact page, and any other value opens the sales points page.
     */
    public final int type;
    public final ContactCenterActivity activity;

    public ContactLinkClickListener(ContactCenterActivity activity,
                                    int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0: {
                Context context = this.activity;
                // Spaces are removed for the tel: Uri: "0800 000 111" becomes "0800000111".
                String number = StringsKt.replace("0800 000 111", " ", "", false);
                try {
                    // ACTION_DIAL only fills in the dialer and needs no call permission; the user
                    // still places the call.
                    context.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + number)));
                } catch (Exception e) {
                    // no dialer available; ignored
                }
                // Sits outside the try, so the event is recorded even when starting the dialer
                // failed.
                Analytics.instance.logEvent("call_centar", MapsKt.mapOf(new Pair<>("type", "calls_from_serbia")));
                return;
            }
            case 1: {
                ContactCenterActivity activity = this.activity;
                ContextUtils.openUrl(activity, "https://company.example/Poslovni/Korisnicka-zona/Kontakt/Kontaktirajte-nas");
                Analytics.instance.logEvent("call_centar", MapsKt.mapOf(new Pair<>("type", "contact_us")));
                return;
            }
            default: {
                ContactCenterActivity activity = this.activity;
                ContextUtils.openUrl(activity, "https://company.example/Poslovni/Korisnicka-zona/Kontakt/Prodajna-mesta");
                // Like the contact page branch, the URL is handed to ContextUtils.openUrl and the
                // event is logged right after.
                Analytics.instance.logEvent("call_centar", MapsKt.mapOf(new Pair<>("type", "sales_points")));
                return;
            }
        }
    }
}
