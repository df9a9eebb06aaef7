// Stand-in for Huawei Mobile Services' AnyClient (HMS is not served here).
package com.huawei.hms.common.internal;

/** A client that an HMS call runs on. */
public interface AnyClient {
}
