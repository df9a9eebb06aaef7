package app.core2;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import ha.j_2;

import java.util.Map;

public final class Analytics {
    public static final Analytics instance = new Analytics();
    public static final ha.e_2 analytics = t2.a_2.N(AnalyticsProvider.instance);

    /**
     * Sends the event with only the non-empty extras; a null map still sends the event, with no
     * parameters.
     */
    public final void logEvent(String eventName, Map<String, String> extras) {
        t2.b_2.r(eventName, "eventName");
        Bundle bundle = new Bundle();
        // Only non-empty values are put into the event bundle
        if (extras != null && extras.keySet() != null) {
            for (String key : extras.keySet()) {
                String value = extras.get(key);
                if (!(value == null || value.length() == 0)) {
                    bundle.putString(key, value);
                }
            }
        }
        ((FirebaseAnalytics) ((j_2) analytics).getValue()).a.b(null, eventName, bundle, false, true, null);
    }
}
