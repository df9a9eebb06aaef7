/*
 * Stateless confirm handler for the sign-out dialog: it pushes 401 into
 * ApiClient.unauthorizedEvents, blocking until the channel takes it, then logs a logout event.
 */
package account;

import android.content.DialogInterface;

import api.ApiClient;

import app.core2.Analytics;

import kotlinx.coroutines.channels.ChannelsKt;

public final class LogoutClickListener implements DialogInterface.OnClickListener {
    public static final LogoutClickListener INSTANCE = new LogoutClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // 401: unauthorized
        ChannelsKt.trySendBlocking(ApiClient.unauthorizedEvents, 401);
        Analytics.instance.logEvent("logout", null);
    }
}
