// Stand-in for Huawei Mobile Services' ReadSmsManager (HMS is not served here): only the members the app calls.
package com.huawei.hms.support.sms;

import android.app.Activity;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

/**
 * Starts reading the SMS with the sign-in code. The stand-in records each start and answers with a
 * task that has already succeeded (or failed, when a test sets {@link #startSucceeds} to false); the
 * SMS itself comes as the broadcast "com.huawei.hms.auth.api.phone.SMS_RETRIEVED", which a test sends.
 */
public final class ReadSmsManager {
    /** How many times start was called. */
    public static volatile int starts;
    public static volatile boolean startSucceeds = true;

    private ReadSmsManager() {
    }

    public static Task<Void> start(Activity activity) {
        starts++;
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        if (startSucceeds) {
            source.setResult(null);
        } else {
            source.setException(new IllegalStateException("ReadSmsManager stand-in: start failed"));
        }
        return source.getTask();
    }
}
