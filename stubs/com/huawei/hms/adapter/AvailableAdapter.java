// Stand-in for Huawei Mobile Services' AvailableAdapter (HMS is not served here): only the types the app names.
package com.huawei.hms.adapter;

/** Checks that HMS Core is there in a usable version. */
public class AvailableAdapter {
    /** Gets the check's result: 0 when HMS Core can be used. */
    public interface AvailableCallBack {
        void onComplete(int result);
    }
}
