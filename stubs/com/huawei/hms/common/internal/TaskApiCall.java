// Stand-in for Huawei Mobile Services' TaskApiCall (HMS is not served here): only the members the app calls.
package com.huawei.hms.common.internal;

import com.huawei.hmf.tasks.TaskCompletionSource;

/** One call to HMS Core: its URI, its request body, and the id that pairs its analytics reports. */
public abstract class TaskApiCall<TClient extends AnyClient, TResult> {
    private final String uri;
    private final String requestJson;
    private final String transactionId;

    public TaskApiCall(String uri, String requestJson, String transactionId) {
        this.uri = uri;
        this.requestJson = requestJson;
        this.transactionId = transactionId;
    }

    /** Completes the call's task from HMS Core's answer. */
    public abstract void doExecute(TClient client, ResponseErrorCode responseErrorCode, String detailInfo,
            TaskCompletionSource<TResult> completionSource);

    /** The API level the call needs from HMS Core. */
    public abstract int getApiLevel();

    public String getUri() {
        return uri;
    }

    public String getRequestJson() {
        return requestJson;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
