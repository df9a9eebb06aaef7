/*
 * Sends named events to Firebase Analytics through one shared instance. The FirebaseAnalytics
 * client comes from a lazy field filled by AnalyticsProvider. Extras are copied into a Bundle as
 * strings before each event is logged.
 */
package app.core2;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public final class Analytics {
    public static final Analytics instance = new Analytics();
    /**
     * The client is built at the first getValue call inside logEvent, not when this class loads.
     */
    public static final kotlin.Lazy analytics = kotlin.LazyKt.lazy(AnalyticsProvider.instance);

    public final void logEvent(String eventName, Map<String, String> extras) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(eventName, "eventName");
        Bundle bundle = new Bundle();
        // Only non-empty values are put into the event bundle
        if (extras != null && extras.keySet() != null) {
            for (String key : extras.keySet()) {
                String value = extras.get(key);
                // For example, the map {"a": "", "b": "x"} logs only b.
                if (!(value == null || value.length() == 0)) {
                    bundle.putString(key, value);
                }
            }
        }
        ((FirebaseAnalytics) analytics.getValue()).logEvent(eventName, bundle);
    }
}
