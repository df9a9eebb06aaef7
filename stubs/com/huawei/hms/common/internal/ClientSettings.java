// Stand-in for Huawei Mobile Services' ClientSettings (HMS is not served here).
package com.huawei.hms.common.internal;

/** The settings a client is built with; the app reads none of them. */
public class ClientSettings {
}
