package app.callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.Status;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import rs.mts.biz.R;
import rs.mts.biz.ui.LoginCodeActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Модуль подключения SMS-ретривера для кода авторизации.
 * Код берется из текста сообщения между первым ":" и первым переводом строки.
 */
public final class SmsRetrievedReceiver extends BroadcastReceiver {

    public final LoginCodeActivity activity;

    public SmsRetrievedReceiver(LoginCodeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Other actions are ignored, and so is any status that is missing or whose code is not 0.
        if (Intrinsics.areEqual("com.google.android.gms.auth.api.phone.SMS_RETRIEVED", intent.getAction())) {
            Bundle extras = intent.getExtras();
            if (extras == null) return;
            Status status = (Status) extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS");
            if (status != null && status.getStatusCode() == 0) {
                 // Получаем и обрабатываем полученное SMS-сообщение.
                String message = (String) extras.get("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
                if (message != null) {
                    int detectFrom = message.indexOf(":");
                    int detectTo = message.indexOf("\n", detectFrom);
                    // A ':' not at index 0 and a newline after it must be present. For example, in
                    // "Code:4821\n..." the colon is at 4 and the newline at 9, which gives "4821".
                    if (detectFrom > 0 && detectTo > 0) {
                        String content = message.substring(detectFrom + 1, detectTo);
                        // Codes of two characters or fewer are ignored and the receiver stays
                        // registered.
                        if (content.length() > 2) {
                            LoginCodeActivity activity = this.activity;
                            ((TextInputEditText) activity.findViewCached(R.id.login_code)).append(content);
                            ((MaterialButton) activity.findViewCached(R.id.login_code_verify)).performClick();
                            // Unregistered after one code, so later messages cannot append again.
                            activity.unregisterSmsReceiver();
                        }
                    }
                }
            }
        }
    }
}
