/*
 * Completes the task for a start-retrieval request once a response arrives. doExecute reads a code
 * and message from the response detail, falling back to the error's code and reason when the
 * detail has no code. It then sets a null result on success or an ApiException otherwise, and
 * finally reports the exit, mapping the code through SuccessCodes.
 */
package app.sms.retriever;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;

import com.huawei.hmf.tasks.TaskCompletionSource;
import util.Pair;

public class SmsRetrieverTaskCall extends TaskApiCall {
    @Override
    public void doExecute(AnyClient client, ResponseErrorCode error, String detailInfo, TaskCompletionSource completionSource) {
        SmsBaseClient smsBaseClient = (SmsBaseClient) client;
        Pair<Integer, String> resParam = Pair.parse(detailInfo);
        Integer valueInteger = resParam.first;
        String valueString = resParam.second;
        if (null == valueInteger) {
            valueInteger = error.getErrorCode();
            valueString = error.getErrorReason();
        }
        // Success follows the parsed code when there is one, and otherwise the error's status
        // code. For example, a parsed code of 5 fails with Status(5, its message) even if the
        // status code is 0.
        boolean isReadSmsSuccess = (resParam.first == null) ? (error.getStatusCode() == 0) : (resParam.first == 0);
        if (isReadSmsSuccess) {
            completionSource.setResult(null);
        } else {
            completionSource.setException(new ApiException(new Status(valueInteger, valueString)));
        }
        if (smsBaseClient != null) {
            int retCode = SuccessCodes.statusOf(valueInteger);
            HiAnalyticsClient.reportExit(smsBaseClient.getContext(), getUri(), getTransactionId(), retCode, valueInteger);
        }
    }
    public SmsRetrieverTaskCall(String uri, String body, String id) {
        super(uri, body, id);
    }
    @Override
    public int getApiLevel() {
        return 1;
    }
}
