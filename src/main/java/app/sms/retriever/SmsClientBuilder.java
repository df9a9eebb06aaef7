/*
 * Client factory for the base API: each buildClient call creates a new SmsRetrieverClient from the
 * given context and settings, forwarding the connection-failure listener and connection callbacks
 * so the client can report its connection state.
 */
package app.sms.retriever;

import android.content.Context;

import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;

public class SmsClientBuilder extends AbstractClientBuilder {
    @Override
    public AnyClient buildClient(Context context, ClientSettings clientSettings, BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener, BaseHmsClient.ConnectionCallbacks connectionCallbacks) {
        return new SmsRetrieverClient(context, clientSettings, onConnectionFailedListener, connectionCallbacks);
    }
}
