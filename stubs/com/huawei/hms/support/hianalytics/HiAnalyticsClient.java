// Stand-in for Huawei Mobile Services' HiAnalyticsClient (HMS is not served here): only the members the app calls.
package com.huawei.hms.support.hianalytics;

import android.content.Context;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/** Reports the entry and the exit of each HMS call; the stand-in keeps the reports. */
public final class HiAnalyticsClient {
    /** Each report, as "entry api transactionId kitSdkVersion" or "exit uri transactionId retCode statusCode". */
    public static final List<String> reports = new CopyOnWriteArrayList<>();

    private HiAnalyticsClient() {
    }

    /** Reports a call's entry and returns the transaction id that its exit report names. */
    public static String reportEntry(Context context, String api, int kitSdkVersion) {
        String transactionId = UUID.randomUUID().toString();
        reports.add("entry " + api + " " + transactionId + " " + kitSdkVersion);
        return transactionId;
    }

    public static void reportExit(Context context, String uri, String transactionId, int retCode, int statusCode) {
        reports.add("exit " + uri + " " + transactionId + " " + retCode + " " + statusCode);
    }
}
