package support;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shared checks and log calls of the library pieces.
 */
public final class Util {
    private Util() {
    }

    /** Throws when a parameter that may not be null is null, naming the parameter. */
    public static void checkNotNullParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    /** Logs an info line under the tag; nothing is logged when loggable is false. */
    public static void log(String tag, String message, boolean loggable) {
        if (loggable) {
            Log.i(tag, message);
        }
    }

    /** Logs an error line under the tag; nothing is logged when loggable is false. */
    public static void logError(String tag, String message, boolean loggable) {
        if (loggable) {
            Log.e(tag, message);
        }
    }
}
