/*
 * Lets the keyboard's Send action or an Enter key submit a login form. actionId 0 drives the
 * send-code button of LoginActivity, and any other value drives the verify button of
 * LoginCodeActivity. The activity is stored untyped and cast in onEditorAction, so it must match
 * the actionId.
 */
package app.callbacks;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import app.callbacks.BaseActivity;

import rs.mts.biz.R;
import rs.mts.biz.ui.LoginActivity;
import rs.mts.biz.ui.LoginCodeActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Модуль подключения слушателей ввода данных авторизации.
 */
public final class LoginEditorActionListener implements TextView.OnEditorActionListener {
    public final Object activity;
    public final int actionId;

    public LoginEditorActionListener(BaseActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView view, int imeAction, KeyEvent event) {
        switch (actionId) {
            case 0: {
                LoginActivity activity = (LoginActivity) this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Send or Enter is always consumed by returning true, even when the button is
                // disabled and no click happens. Any other action returns false, so the text view
                // handles it normally.
                if (imeAction == EditorInfo.IME_ACTION_SEND ||
                        event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (((MaterialButton) activity.findCachedView(R.id.login_send_code)).isEnabled())
                        ((MaterialButton) activity.findCachedView(R.id.login_send_code)).callOnClick();
                    return true;
                }
                return false;
            }
            default: {
                LoginCodeActivity activity = (LoginCodeActivity) this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The same rule as the login branch, applied to the code-verification button.
                if (imeAction == EditorInfo.IME_ACTION_SEND ||
                        event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (((MaterialButton) activity.findViewCached(R.id.login_code_verify)).isEnabled())
                        ((MaterialButton) activity.findViewCached(R.id.login_code_verify)).callOnClick();
                    return true;
                }
                return false;
            }
        }
    }
}
