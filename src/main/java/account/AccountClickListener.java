/*
 * Handles two clicks on the account screen, picked by choice. 0 asks for sign-out confirmation in
 * a dialog whose confirm button is LogoutClickListener.INSTANCE, and any other value shares a
 * recommendation text through the system chooser. Both branches read strings and context from
 * fragment at click time, so the fragment must be attached when the view is clicked, because
 * requireContext and requireActivity throw otherwise.
 */
package account;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;

import app.core2.Analytics;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlin.jvm.internal.Intrinsics;

import rs.mts.biz.R;

public final class AccountClickListener implements View.OnClickListener {
    /**
     * Fixed at construction: 0 selects the sign-out dialog and every other value selects the share
     * branch.
     */
    public final int choice;
    public final AccountFragment fragment;

    public AccountClickListener(AccountFragment fragment, int choice) {
        this.choice = choice;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (choice) {
            case 0:
                {
                    AccountFragment accountFragment = this.fragment;
                    Intrinsics.checkNotNullParameter(accountFragment, "this$0");
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(accountFragment.requireContext());
                    builder.setTitle(R.string.account_sign_out_confirm_title);
                    // A null listener on the cancel button just dismisses the dialog, so only the
                    // positive button triggers sign-out.
                    builder.setNegativeButton(R.string.global_cancel, null);
                    builder.setPositiveButton(R.string.account_sign_out_confirm_action, LogoutClickListener.INSTANCE);
                    builder.show();
                    return;
                }
            default:
                {
                    AccountFragment accountFragment = this.fragment;
                    Intrinsics.checkNotNullParameter(accountFragment, "this$0");
                    androidx.fragment.app.FragmentActivity hostActivity = accountFragment.requireActivity();
                    String title = accountFragment.getString(R.string.account_recommend_title);
                    String subject = accountFragment.getString(R.string.account_recommend_subject);
                    // The recommendation text is a format string, and the page address fills its
                    // placeholder.
                    String text = accountFragment.getString(R.string.account_recommend_text, "https://provider.example/Poslovni/Preporucite-aplikaciju");
                    Intent shareIntent = new Intent().setAction("android.intent.action.SEND");
                    // The calling package is stored under both the androidx and the older
                    // support-library keys so that a receiver reading either key finds it.
                    shareIntent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", hostActivity.getPackageName());
                    shareIntent.putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", hostActivity.getPackageName());
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    Context context = (Context) hostActivity;
                    // Unwrap the context until an Activity is found
                    Activity unwrapped;
                    // hostActivity is a FragmentActivity, which is itself an Activity and a
                    // ContextWrapper, so the loop stops on its first pass with unwrapped set to
                    // it.
                    while (true) {
                        if (!(context instanceof ContextWrapper)) {
                            unwrapped = null;
                            break;
                        }
                        if (context instanceof Activity) {
                            unwrapped = (Activity) context;
                            break;
                        }
                        context = ((ContextWrapper) context).getBaseContext();
                    }
                    Activity activity = unwrapped;
                    if (activity != null) {
                        ComponentName callingAct = activity.getComponentName();
                        shareIntent.putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", callingAct);
                        shareIntent.putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", callingAct);
                    }
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra("android.intent.extra.SUBJECT", subject);
                    shareIntent.putExtra("android.intent.extra.TEXT", (CharSequence) text);
                    shareIntent.setAction("android.intent.action.SEND");
                    // The share carries only plain text, so any stream extra, clip data and
                    // read-URI grant flag are cleared before the chooser is built.
                    shareIntent.removeExtra("android.intent.extra.STREAM");
                    shareIntent.setClipData(null);
                    shareIntent.setFlags(shareIntent.getFlags() & ~Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Intent chooseIntent = Intent.createChooser(shareIntent, title);
                    // A failure to start the chooser is caught and ignored, so the suggest_app
                    // event below is logged whether or not the chooser appeared.
                    try {
                        hostActivity.startActivity(chooseIntent);
                    } catch (Exception exception) {
                    }
                    Analytics.instance.logEvent("suggest_app", null);
                    return;
                }
        }
    }
}
