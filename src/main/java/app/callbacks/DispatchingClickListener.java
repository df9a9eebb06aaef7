/*
 * Routes clicks from several screens through one listener. actionId picks the branch, and target
 * and payload are cast to the types that branch expects, so each constructor call must pair them
 * correctly or the click fails with ClassCastException. The branches open the tariff profile
 * options screen, open a privacy-policy link, start a consent-confirmation coroutine, complete an
 * in-app update, forward a spinner selection, or open a document link in BannerActivity.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;

import java.lang.ref.WeakReference;

import account.AccountFragment;

import spinner.ServiceSpinner;

import rs.mts.biz.domain.dto.Document;
import rs.mts.biz.domain.dto.MobileService;
import rs.mts.biz.domain.dto.PrivacyPolicyConsent;
import rs.mts.biz.domain.dto.TariffProfile;
import rs.mts.biz.ui.AdminAdditionalServicesActivity;
import rs.mts.biz.ui.AdminTariffProfileOptionsActivity;
import rs.mts.biz.ui.BannerActivity;
import rs.mts.biz.ui.MainActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import com.google.android.play.core.appupdate.AppUpdateManager;

/**
 * Общий обработчик нажатий; ветка выбирается по actionId.
 */
public final class DispatchingClickListener implements View.OnClickListener {
    public final Object target;
    public final Object payload;
    /**
     * Values 0 to 4 select the matching case; every other value, negative ones included, runs the
     * default document branch.
     */
    public final int actionId;

    public DispatchingClickListener(Object target, Object payload, int actionId) {
        this.actionId = actionId;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View key) {
        switch (actionId) {
            case 0: {
                AdminAdditionalServicesActivity activity = (AdminAdditionalServicesActivity) target;
                TariffProfile profile = (TariffProfile) payload;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intent i = new Intent(activity, AdminTariffProfileOptionsActivity.class);
                i.putExtra("profile", profile);
                // The screen is started for a result under request code 1, so its result comes
                // back to this activity's onActivityResult.
                activity.startActivityForResult(i, 1);
                return;
            }
            case 1: {
                Context ctx = (MainActivity) target;
                PrivacyPolicyConsent privacyPolicyConsent = (PrivacyPolicyConsent) payload;
                Intrinsics.checkNotNullParameter(ctx, "this$0");
                Intrinsics.checkNotNullParameter(privacyPolicyConsent, "$privacyPolicyConsent");
                // TextUtils.isEmpty treats null as empty, so a missing description makes the click
                // do nothing. Otherwise the text is parsed as a URI for ACTION_VIEW, and any
                // exception, such as no app able to open it, is swallowed.
                if (!TextUtils.isEmpty(privacyPolicyConsent.getDescription())) {
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(privacyPolicyConsent.getDescription()));
                        ctx.startActivity(browserIntent);
                    } catch (Exception ignore) {
                    }
                }
                return;
            }
            case 2: {
                MainActivity activity = (MainActivity) target;
                AlertDialog dialog = (AlertDialog) payload;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                // The coroutine runs in the activity's lifecycle scope, so it is cancelled if the
                // activity is destroyed before it finishes. The dialog is handed to the
                // confirmation coroutine together with the activity.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> ConsentConfirmCoroutineKt.consentConfirmCoroutine(dialog, activity, cont));
                return;
            }
            case 3: {
                AppUpdateActivity activity = (AppUpdateActivity) target;
                AppUpdateManager appUpdateManager1 = (AppUpdateManager) payload;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(appUpdateManager1, "$appUpdateManager");
                try {
                    // The update listener, when one is set, is removed before completeUpdate so it
                    // gets no further callbacks. Any exception from either call is swallowed.
                    if (activity.updateListener != null) appUpdateManager1.unregisterListener(activity.updateListener);
                    appUpdateManager1.completeUpdate();
                } catch (Exception ignore) {
                }
                return;
            }
            case 4: {
                WeakReference<ServiceSpinner.Listener> listener = (WeakReference<ServiceSpinner.Listener>) target;
                ServiceSpinner.ItemHolder holder = (ServiceSpinner.ItemHolder) payload;
                Intrinsics.checkNotNullParameter(listener, "$listener");
                Intrinsics.checkNotNullParameter(holder, "this$0");
                // The spinner listener is held weakly, so if it has already been collected the
                // click is ignored. A holder with no service fails the null check instead.
                ServiceSpinner.Listener lst = listener.get();
                if (lst != null) {
                    MobileService service = holder.service;
                    Intrinsics.checkNotNull(service);
                    lst.onServiceSelected(service);
                }
                return;
            }
            default: {
                AccountFragment fragment = (AccountFragment) target;
                Document document = (Document) payload;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(document, "$document");
                // requireContext throws if the fragment is no longer attached. A null app link
                // fails the check before the intent is built; otherwise the link is passed under
                // the "url" extra.
                Context context = fragment.requireContext();
                String href = document.getAppLinkUrl();
                Intrinsics.checkNotNullParameter(href, "url");
                Intent intent = new Intent(context, BannerActivity.class);
                intent.putExtra("url", href);
                fragment.startActivity(intent);
            }
        }
    }
}
