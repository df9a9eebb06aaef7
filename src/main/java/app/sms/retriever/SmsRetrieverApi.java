/*
 * Starts SMS retrieval for the calling app by building a JSON request body that holds the app's
 * package name, recording an analytics entry, and handing a task call to the base API's write
 * path, whose task is returned. If the body cannot be built, a task that has already failed with
 * status 2020 is returned instead, and nothing is sent.
 */
package app.sms.retriever;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.api.Api;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.HuaweiApi;
import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;

import org.json.JSONException;
import org.json.JSONObject;

import support.Util;
import com.huawei.hmf.tasks.TaskImpl;
import com.huawei.hmf.tasks.Task;

public class SmsRetrieverApi extends HuaweiApi<Api.ApiOptions.NoOptions> {
    public SmsRetrieverApi(Activity activity, Api<Api.ApiOptions.NoOptions> api, Api.ApiOptions.NoOptions options, AbstractClientBuilder abstractClientBuilder) {
        super(activity, api, null, abstractClientBuilder);
    }
    public SmsRetrieverApi(Context context, Api<Api.ApiOptions.NoOptions> api, Api.ApiOptions.NoOptions options, AbstractClientBuilder abstractClientBuilder) {
        super(context, api, null, abstractClientBuilder);
    }
    @Override
    public int getApiLevel() {
        return 1;
    }
    public Task<Void> startSmsRetriever() {
        String packageName = getContext().getPackageName();
        String sms;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("packageName", packageName);
            sms = jsonObject.toString();
        } catch (final JSONException e) {
            Util.logError("ReadSmsInputBean", "toJson failed", true);
            sms = null;
        }
        // Only the catch above leaves sms null, so this routes a JSON failure to an already failed
        // task instead of sending an empty request body.
        if (TextUtils.isEmpty(sms)) {
            TaskImpl<Void> task = new TaskImpl<>();
            ApiException exception = new ApiException(new Status(2020, "sms param is invalid"));
            // Fail the task at once and wake up anyone waiting on it
            synchronized (task.lock) {
                // The flag check keeps a task from being completed twice. Waiters are woken and
                // listeners notified only after the exception is stored.
                if (!task.complete) {
                    task.complete = true;
                    task.exception = exception;
                    task.lock.notifyAll();
                    task.notifyListeners();
                }
                return task;
            }
        }
        // The entry id returned here is the call's third constructor argument, and the same method
        // name is passed as its URI, so the exit report made when the call finishes refers back to
        // this entry.
        final String entry = HiAnalyticsClient.reportEntry(getContext(), "hwid.startSmsRetriever", 60700300);
        final SmsRetrieverTaskCall taskCall = new SmsRetrieverTaskCall("hwid.startSmsRetriever", sms, entry);
        // The returned task is completed later in SmsRetrieverTaskCall.doExecute, either with a
        // null result or with an ApiException.
        return super.doWrite(taskCall);
    }
}
