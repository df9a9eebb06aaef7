// Stand-in for Huawei Mobile Services' HuaweiApiAvailability (HMS is not served here): only the members the app calls.
package com.huawei.hms.api;

import android.content.Context;

/**
 * Answers whether HMS is usable on this device. Without HMS the answer is 1 (service missing), so the
 * app takes the Google path; a test sets {@link #status} to 0 to take the Huawei path.
 */
public class HuaweiApiAvailability {
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    /** The status code every call answers: 0 available, 1 service missing. */
    public static volatile int status = 1;

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        return status;
    }
}
