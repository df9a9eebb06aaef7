// Stand-in for Huawei Mobile Services' HMSPackageManager (HMS is not served here): only the members the app calls.
package com.huawei.hms.utils;

import android.content.Context;

/** Finds HMS Core on the device. HMS Core is not installed here, so it has no package name. */
public class HMSPackageManager {
    private static final HMSPackageManager INSTANCE = new HMSPackageManager();

    public static HMSPackageManager getInstance(Context context) {
        return INSTANCE;
    }

    public String getHMSPackageName() {
        return null;
    }
}
