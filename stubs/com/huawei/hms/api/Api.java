// Stand-in for Huawei Mobile Services' Api (HMS is not served here): only the types the app names.
package com.huawei.hms.api;

/** Names an HMS API; its options type says what a client of it is built with. */
public class Api<O extends Api.ApiOptions> {
    public interface ApiOptions {
        /** The options of an API that takes none. */
        final class NoOptions implements ApiOptions {
        }
    }
}
