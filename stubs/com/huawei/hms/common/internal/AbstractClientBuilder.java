// Stand-in for Huawei Mobile Services' AbstractClientBuilder (HMS is not served here): only the members the app calls.
package com.huawei.hms.common.internal;

import android.content.Context;

/** Builds the client that an HMS API's calls run on. */
public abstract class AbstractClientBuilder {
    public abstract AnyClient buildClient(Context context, ClientSettings clientSettings,
            BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener, BaseHmsClient.ConnectionCallbacks connectionCallbacks);
}
