/*
 * Static helpers that forward null and equality checks to the Kotlin runtime and log only when the
 * caller's flag allows it.
 */
package support;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

/**
 * Parameter checks and log calls shared by the code that imports them.
 */
public final class Util {
    private Util() {
    }

    /** Throws when a parameter that may not be null is null, naming the parameter. */
    public static void checkNotNullParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    /**
     * Throws when an enum passed as its code (ordinal + 1) is null, which its code 0 stands for,
     * naming the parameter.
     */
    public static void checkNotNullParameter(int code, String name) {
        // An enum's code is its ordinal plus one, so no real constant has code 0; for example, the
        // first constant has code 1 and passes.
        if (code == 0) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    /** Throws when the value is null. */
    public static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }

    /** Whether both are null or the first equals the second. */
    public static boolean areEqual(Object first, Object second) {
        // Equality comes from the first argument's equals, so an asymmetric equals can make the
        // order of arguments matter.
        return Intrinsics.areEqual(first, second);
    }

    /** Logs an info line under the tag; nothing is logged when loggable is false. */
    public static void log(String tag, String message, boolean loggable) {
        // The caller builds the message even when loggable is false; only the Log call is skipped.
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
