// Stand-in for Huawei Mobile Services' BaseHmsClient (HMS is not served here): only the members the app calls.
package com.huawei.hms.common.internal;

import android.content.Context;

/** A client of HMS Core, bound to the context it was built for. */
public class BaseHmsClient implements AnyClient {
    private final Context context;

    /**
     * Ignores settings and listeners and never binds to HMS Core.
     */
    public BaseHmsClient(Context context, ClientSettings clientSettings, OnConnectionFailedListener onConnectionFailedListener,
            ConnectionCallbacks connectionCallbacks) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public interface OnConnectionFailedListener {
    }

    public interface ConnectionCallbacks {
    }
}
