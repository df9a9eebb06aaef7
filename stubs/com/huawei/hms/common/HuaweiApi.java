// Stand-in for Huawei Mobile Services' HuaweiApi (HMS is not served here): only the members the app calls.
package com.huawei.hms.common;

import android.app.Activity;
import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.api.Api;
import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An HMS API that sends its calls to HMS Core. HMS Core is not here: the stand-in records each call
 * (its URI and request body) and answers it with success, through a client of the API's own builder.
 */
public abstract class HuaweiApi<TOption extends Api.ApiOptions> {
    /** Each call written, as "uri body". */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    private final Context context;
    private final AbstractClientBuilder clientBuilder;

    public HuaweiApi(Activity activity, Api<TOption> api, TOption options, AbstractClientBuilder clientBuilder) {
        this((Context) activity, api, options, clientBuilder);
    }

    public HuaweiApi(Context context, Api<TOption> api, TOption options, AbstractClientBuilder clientBuilder) {
        this.context = context;
        this.clientBuilder = clientBuilder;
    }

    /** The API level that the calls need from HMS Core. */
    public abstract int getApiLevel();

    public Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    public <TClient extends AnyClient, TResult> Task<TResult> doWrite(TaskApiCall<TClient, TResult> call) {
        requests.add(call.getUri() + " " + call.getRequestJson());
        TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        TClient client = (TClient) clientBuilder.buildClient(context, new ClientSettings(), null, null);
        // doExecute runs on the calling thread before doWrite returns, whereas HMS answers a write
        // asynchronously from HMS Core.
        call.doExecute(client, new ResponseErrorCode(0, 0, null), null, source);
        return source.getTask();
    }
}
