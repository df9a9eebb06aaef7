// Stand-in for Huawei Mobile Services' ApiException (HMS is not served here): only the members the app calls.
package com.huawei.hms.common;

import com.huawei.hms.support.api.client.Status;

/** An HMS call that failed, with the status it failed with. */
public class ApiException extends Exception {
    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + status.getStatusMessage());
    }
}
