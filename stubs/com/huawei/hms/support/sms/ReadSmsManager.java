// Stand-in for Huawei Mobile Services' ReadSmsManager (HMS is not served here): only the members the app calls.
package com.huawei.hms.support.sms;

import android.app.Activity;

import app.sms.retriever.SmsClientBuilder;
import app.sms.retriever.SmsRetrieverApi;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.Api;

/**
 * Starts reading the SMS with the sign-in code, through the app's SMS retriever client; the SMS itself
 * comes as the broadcast "com.huawei.hms.auth.api.phone.SMS_RETRIEVED", which a test sends.
 */
public final class ReadSmsManager {
    private ReadSmsManager() {
    }

    public static Task<Void> start(Activity activity) {
        return new SmsRetrieverApi(activity, new Api<>(), null, new SmsClientBuilder()).startSmsRetriever();
    }
}
