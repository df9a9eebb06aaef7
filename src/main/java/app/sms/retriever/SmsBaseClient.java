/*
 * Gives the SMS calls a BaseHmsClient subclass that passes its context, settings and both
 * connection listeners straight to the base constructor and adds no behaviour of its own.
 */
package app.sms.retriever;

import android.content.Context;

import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;

/**
 * The HMS client that the SMS calls run on; their analytics reports take its context.
 */
public class SmsBaseClient extends BaseHmsClient {
    public SmsBaseClient(Context context, ClientSettings clientSettings, OnConnectionFailedListener onConnectionFailedListener, ConnectionCallbacks connectionCallbacks) {
        super(context, clientSettings, onConnectionFailedListener, connectionCallbacks);
    }
}
