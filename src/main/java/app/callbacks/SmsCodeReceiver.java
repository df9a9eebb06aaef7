/*
 * Receives a broadcast carrying SMS text under the "sms" extra. It splits the text on single
 * spaces, appends the sixth piece to the login code field of LoginCodeActivity, and then asks the
 * activity to unregister the receiver.
 */
package app.callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.List;

import rs.mts.biz.R;
import rs.mts.biz.ui.LoginCodeActivity;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Модуль подключения приемника смс-сигнала о поступлении кода авторизации
 * с последующим автоматическим считыванием и вставкой в форму ввода.
 */
public final class SmsCodeReceiver extends BroadcastReceiver {
    public final LoginCodeActivity activity;

    public SmsCodeReceiver(LoginCodeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        String body = intent.getStringExtra("sms");
        // Missing or empty text does nothing and leaves the receiver registered.
        if (body != null) {
            LoginCodeActivity activity = this.activity;
            int length = body.length();
            if (length > 0) {
                TextInputEditText et = (TextInputEditText) activity.findViewCached(R.id.login_code);
                String[] strArray = new String[]{" "};
                List<String> payload;
                boolean emptyDelimiter = false;
                String delimiters = strArray[0];
                if (delimiters.length() == 0) emptyDelimiter = true;
                if (emptyDelimiter) {
                    payload = StringsKt.split(body, strArray, false, 0);
                } else {
                    payload = StringsKt.split(body, strArray, false, 0);
                }
                // Index 5 is the sixth space-separated piece: "a b c d e 1234 f" yields "1234".
                // Consecutive spaces produce empty pieces that count toward the index, and text
                // with fewer than six pieces throws IndexOutOfBoundsException.
                et.append(payload.get(5));
                activity.unregisterSmsReceiver();
            }
        }
    }
}
