// Stand-in for Huawei Mobile Services' ResponseErrorCode (HMS is not served here): only the members the app calls.
package com.huawei.hms.common.internal;

/** How HMS Core answered a call: its status code (0 for success), error code and reason. */
public class ResponseErrorCode {
    private final int statusCode;
    private final int errorCode;
    private final String errorReason;

    public ResponseErrorCode(int statusCode, int errorCode, String errorReason) {
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.errorReason = errorReason;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }
}
