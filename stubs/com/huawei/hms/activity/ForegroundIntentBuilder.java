// Stand-in for Huawei Mobile Services' ForegroundIntentBuilder (HMS is not served here): only the members the app calls.
package com.huawei.hms.activity;

import android.app.Activity;
import android.content.Intent;

/** Builds the intent that starts an HMS Core screen in the foreground; the values go in as extras. */
public class ForegroundIntentBuilder {
    private final Intent intent = new Intent();

    public ForegroundIntentBuilder(Activity activity) {
    }

    public ForegroundIntentBuilder setAction(String action) {
        intent.setAction(action);
        return this;
    }

    public ForegroundIntentBuilder setRequestBody(String requestBody) {
        intent.putExtra("requestBody", requestBody);
        return this;
    }

    public ForegroundIntentBuilder setKitSdkVersion(int kitSdkVersion) {
        intent.putExtra("kitSdkVersion", kitSdkVersion);
        return this;
    }

    public ForegroundIntentBuilder setSubAppId(String subAppId) {
        intent.putExtra("subAppId", subAppId);
        return this;
    }

    public ForegroundIntentBuilder setApiLevel(int apiLevel) {
        intent.putExtra("apiLevel", apiLevel);
        return this;
    }

    public Intent build() {
        return new Intent(intent);
    }
}
