/*
 * Handles a dialog button press in one of two ways, fixed by type at construction. Type 0 launches
 * the card-block coroutine in the card-block activity's lifecycle scope. Any other value opens the
 * app's store page with a VIEW intent. target holds the activity and is cast according to type, so
 * the activity passed in has to match the type it is paired with.
 */
package app.callbacks;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import rs.mts.biz.ui.CardBlockActivity;

public final class CardBlockDialogListener implements DialogInterface.OnClickListener {

    /**
     * Picks the branch in onClick: 0 blocks the card, and any other value opens the store page.
     */
    public final int type;
    public final Object target;

    public CardBlockDialogListener(AppCompatActivity activity, int type) {
        this.type = type;
        this.target = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0: {
                CardBlockActivity cardBlockActivity = (CardBlockActivity) target;
                // Launching in the activity's lifecycleScope cancels the coroutine when the
                // activity is destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(cardBlockActivity), EmptyCoroutineContext.INSTANCE,
                        CoroutineStart.DEFAULT, (scope, cont) -> BlockCardCoroutineKt.blockCardCoroutine(scope, cardBlockActivity, (kotlin.coroutines.Continuation) cont));
                return;
            }
            default: {
                Context context = (AppUpdateActivity) target;
                if (!TextUtils.isEmpty("https://play.google.com/store/apps/details?id=rs.mts.biz")) {
                    try {
                        // The data Uri is the store page, so the VIEW intent opens it in whatever
                        // app handles that link.
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=rs.mts.biz"));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        // no app can open the store page; ignored
                    }
                }
                return;
            }
        }
    }
}
