// Stand-in for Huawei Mobile Services' AccountSignInHubActivity (HMS is not served here): only the members the
// app calls, under the names it calls them by.
package com.huawei.hms.account.internal.ui.activity;

import android.app.Activity;

/** HMS's sign-in screen: it starts the HMS Core sign-in and ends with a result code. */
public class AccountSignInHubActivity extends Activity {
    /** Read by the app, which ignores its value. */
    public static int h;

    /** The sign-in mode; 1 is the mode with its own request code. */
    public int f;

    /** Set when the sign-in screen could not be started. */
    public boolean b;

    /** Whether the sign-in asks HMS Core for API level 13; the stand-in never does. */
    public boolean d() {
        return false;
    }

    /** Ends the sign-in with the code. */
    public void a(int retCode) {
        setResult(retCode);
        finish();
    }
}
