/*
 * Holds two immutable values and, through parse, turns a detail-info string into a code and reason
 * pair. parse never returns null itself. Callers tell that no code was found by a null first,
 * since a found code always boxes to a non-null Integer.
 */
package util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two values; parse reads the code and the reason that an HMS call's detail info may hold.
 */
public final class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    /**
     * The "errorCode" and "errorReason" of the detail info's JSON object. Both are null when it holds
     * no code: when it is empty, is not a JSON object or has no "errorCode".
     */
    public static Pair<Integer, String> parse(String detailInfo) {
        if (!TextUtils.isEmpty(detailInfo)) {
            try {
                JSONObject json = new JSONObject(detailInfo);
                if (json.has("errorCode")) {
                    // getInt also accepts a numeric string. Any other value throws and ends in the
                    // catch below.
                    return new Pair<>(json.getInt("errorCode"), json.optString("errorReason", null));
                }
            } catch (JSONException e) {
                // Not a JSON object with a numeric code: it holds no code.
            }
        }
        return new Pair<>(null, null);
    }
}
