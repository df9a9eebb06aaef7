/*
 * Holds analytics settings as plain mutable fields. global is one shared instance, and services
 * maps a service name to its ServiceConfig in a concurrent map, so lookups from several threads
 * need no lock. isValid checks a value against a length limit and logs a warning when it fails.
 */
package app.codec;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The analytics settings that AbstractSerialCodec reads: one global instance and the settings of each
 * service, by service name.
 */
public final class AnalyticsConfig {
    public static final AnalyticsConfig global = new AnalyticsConfig();
    public static final Map<String, ServiceConfig> services = new ConcurrentHashMap<>();

    /** The device's UDID, read once it is asked for. */
    public String udid = "";
    /** The app id, used when appIdOverride is empty. */
    public String appId = "";
    /** The app id that overrides appId. */
    public String appIdOverride = "";
    /** The region. */
    public String region = "";
    /** The channel, read from the manifest once it is asked for. */
    public String channel = "";
    public Context context;

    /** Whether a value named name is set and at most maxLength characters long. */
    public static boolean isValid(String name, String value, int maxLength) {
        // Example with maxLength 3: "abc" passes, while "abcd", an empty value or null logs the
        // warning and returns false.
        if (value != null && !value.isEmpty() && value.length() <= maxLength) {
            return true;
        }
        Log.w("hmsSdk", name + " is empty or longer than " + maxLength + " characters");
        return false;
    }
}
