/*
 * Adds nothing to SmsBaseClient: its constructor forwards all four arguments unchanged, so it
 * connects exactly as the base client does.
 */
package app.sms.retriever;

import android.content.Context;

import com.huawei.hms.common.internal.ClientSettings;

/**
 * The client of the SMS retriever API, built by SmsClientBuilder.
 */
public class SmsRetrieverClient extends SmsBaseClient {
    public SmsRetrieverClient(Context context, ClientSettings clientSettings, OnConnectionFailedListener onConnectionFailedListener, ConnectionCallbacks connectionCallbacks) {
        super(context, clientSettings, onConnectionFailedListener, connectionCallbacks);
    }
}
