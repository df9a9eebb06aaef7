/*
 * Receives the Huawei phone-auth SMS broadcast. When its status code is 0 and it carries a message
 * string, the receiver rebroadcasts that text as the "sms" extra with action
 * service.to.activity.transfer, so that the app's own receivers get it.
 */
package api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.client.Status;

public final class SmsReceiver extends BroadcastReceiver {
    public static final String TAG = SmsReceiver.class.getSimpleName();

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // A missing status or any status code other than 0 drops the broadcast without
            // forwarding.
            Status status = (Status) extras.getParcelable("com.huawei.hms.auth.api.phone.EXTRA_STATUS");
            if (!(status != null && status.getStatusCode() == 15)
                    && (status != null && status.getStatusCode() == 0)
                    && extras.containsKey("com.huawei.hms.auth.api.phone.EXTRA_SMS_MESSAGE")) {
                String string = extras.getString("com.huawei.hms.auth.api.phone.EXTRA_SMS_MESSAGE");
                if (string != null) {
                    Log.d(TAG, "SMS message received");
                    Intent forward = new Intent();
                    forward.setAction("service.to.activity.transfer");
                    // Setting the package limits delivery of the message text to this app's
                    // receivers.
                    forward.setPackage(context.getPackageName());
                    forward.putExtra("sms", string);
                    context.sendBroadcast(forward);
                }
            }
        }
    }
}
