/*
 * Serves two click behaviours through untyped slots chosen by actionId. With 0 it opens the tariff
 * profile options screen for a profile; with any other value it fades the clicked item out and
 * passes the rest of the hiding to HideEndAction. The three fields mean different things in each
 * branch and are cast at click time, so they must be supplied in the order that branch reads them.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;
import android.view.ViewPropertyAnimator;

import java.lang.ref.WeakReference;

import rs.mts.biz.domain.dto.TariffProfile;
import rs.mts.biz.ui.AdminAdditionalServicesActivity;
import rs.mts.biz.ui.AdminTariffProfileOptionsActivity;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import transitions.HideEndAction;

/**
 * Обработчик нажатий для тарифных профилей и скрытия представления.
 */
public final class TariffProfileClickListener implements View.OnClickListener {
    public final Object profile;
    public final Object containerRef;
    public final Object host;
    public final int actionId;

    public TariffProfileClickListener(Object profile, Object containerRef, Object host, int actionId) {
        this.actionId = actionId;
        this.profile = profile;
        this.containerRef = containerRef;
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        switch (actionId) {
            default: {
                View itemViewRef = (View) profile;
                WeakReference containerReference = (WeakReference) containerRef;
                Function0 listener = (Function0) host;
                Intrinsics.checkNotNullParameter(containerReference, "$containerReference");
                ViewPropertyAnimator fadeOut = itemViewRef.animate().alpha(0.0f);
                // The end action runs only after the fade to alpha 0 finishes. It receives the
                // container's weak reference, the item view and the callback.
                fadeOut.withEndAction(new HideEndAction(containerReference, itemViewRef, listener, 1)).start();
                return;
            }
            case 0: {
                TariffProfile profile1 = (TariffProfile) profile;
                TariffProfile profile2 = (TariffProfile) containerRef;
                AdminAdditionalServicesActivity activity = (AdminAdditionalServicesActivity) host;
                Intrinsics.checkNotNullParameter(profile2, "$profile");
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The first profile is sent when its code equals the second's; otherwise a copy of
                // the second, with the same code, services, display name and order, is sent. For
                // example, a null first profile against code "A" sends the copy, while two null
                // codes send the null first profile.
                TariffProfile p1 = Intrinsics.areEqual((profile1 != null ? profile1.getCode() : null), profile2.getCode()) ? profile1 : profile2.copy(
                        profile2.getCode(),
                        profile2.getCoreServices(),
                        profile2.getAdditionalServices(),
                        profile2.getDisplayName(),
                        profile2.getOrder()
                );
                Intent i = new Intent(activity, AdminTariffProfileOptionsActivity.class);
                i.putExtra("profile", p1);
                activity.startActivityForResult(i, 1);
                return;
            }
        }
    }
}
