/*
 * Runs one of five click actions picked by actionId, each casting target and payload to the types
 * it needs. The actions finish the options activity with the chosen profile, open a downloaded
 * spreadsheet through a FileProvider URI, open a document's link, open an add-on URL, or start an
 * e-mail. The casts happen only on click, so a wrong pairing fails then with a ClassCastException.
 * The spreadsheet and e-mail branches catch a failure to start another app.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

import account.AccountFragment;
import account.AddOnsFragment;
import account.SupportFragment;

import app.core2.Analytics;

import rs.mts.biz.domain.dto.Document;
import rs.mts.biz.domain.dto.TariffProfile;
import rs.mts.biz.ui.AdminTariffProfileOptionsActivity;
import rs.mts.biz.ui.ListingActivity;

import kotlin.jvm.internal.Intrinsics;
import views.ContextUtils;

/**
 * Модуль подключения доп. слушателей активностей и callback-обработчиков действий.
 */
public final class PayloadClickListener implements View.OnClickListener {
    /**
     * Typed as Object because each actionId expects a different class here.
     */
    public final Object target;
    public final Object payload;
    public final int actionId;

    /**
     * actionId picks the branch and the types of target and payload. 0: profile/options activity,
     * 1: ListingActivity/file path, 2: AccountFragment/document, 3: AddOnsFragment/URL, any other
     * value: SupportFragment/e-mail address.
     */
    public PayloadClickListener(Object target, Object payload, int actionId) {
        this.actionId = actionId;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        // Every case returns, so only the default branch reaches the end of the method.
        switch (actionId) {
            case 0: {
                // In this branch payload holds the activity and target holds the profile, the
                // reverse of the other branches.
                Activity activity = (AdminTariffProfileOptionsActivity) payload;
                TariffProfile profile = (TariffProfile) target;
                // Throws if the cast activity is null, before any result is set.
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // -1 is RESULT_OK, and the chosen profile travels back under "profile".
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("profile", profile));
                Analytics.instance.logEvent("succesful_changed_profile", null);
                activity.finish();
                return;
            }
            case 1: {
                Activity reportActivity = (ListingActivity) target;
                String filePath = (String) payload;
                Intrinsics.checkNotNullParameter(reportActivity, "this$0");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The authority is the package name plus ".provider". A FileProvider must be
                // declared under exactly this authority.
                String packageName = reportActivity.getPackageName() + ".provider";
                File path = new File(filePath);
                // The MIME type marks the file as an .xlsx spreadsheet for the viewer.
                // getUriForFile throws if the file lies outside the paths the provider shares.
                intent.setDataAndType(FileProvider.getUriForFile(reportActivity, packageName, path), "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                // Flag 1 grants the viewer read access to the content URI; without it the viewer
                // cannot open the file.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // If no app can open spreadsheets, the failure is only logged.
                try {
                    reportActivity.startActivity(intent);
                } catch (Exception e) {
                    Log.e(e.getMessage(), "showDownloadSuccess: ");
                }
                return;
            }
            case 2: {
                AccountFragment fragment = (AccountFragment) target;
                Document document = (Document) payload;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The document is checked as well, since its link is read on the next line.
                Intrinsics.checkNotNullParameter(document, "$document");
                // requireContext throws IllegalStateException if the fragment is no longer
                // attached when the click arrives.
                ContextUtils.openUrl(fragment.requireContext(), document.getLinkUrl());
                return;
            }
            case 3: {
                AddOnsFragment fragment = (AddOnsFragment) target;
                String urlApi = (String) payload;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The URL is the payload fixed at construction, not anything read from the
                // fragment now.
                ContextUtils.openUrl(fragment.requireContext(), urlApi);
                return;
            }
            // Handles every actionId other than 0 to 3.
            default: {
                SupportFragment fragment = (SupportFragment) target;
                String toEmail = (String) payload;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Context context = fragment.requireContext();
                // A null address throws here, after the context is fetched and before any intent
                // is built.
                Intrinsics.checkNotNullParameter(toEmail, "toEmail");
                // mailto with the address prefilled. If no mail app is found, the failure is
                // swallowed.
                try {
                    Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
                    // ACTION_SENDTO with a mailto URI limits the choice to apps that handle
                    // e-mail.
                    mailIntent.setData(Uri.parse("mailto:" + toEmail));
                    context.startActivity(mailIntent);
                } catch (Exception ignore) {
                }
                // Logged even when no mail app could be opened.
                Analytics.instance.logEvent("KAM_email", null);
            }
        }
    }
}
