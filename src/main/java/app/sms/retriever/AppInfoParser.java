/*
 * Builds a CpClientInfo from a JSON string by copying four fields.
 */
package app.sms.retriever;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the calling app's client information from its JSON form.
 */
public final class AppInfoParser {
    private AppInfoParser() {
    }

    /** The fields of the JSON object under their own names; a missing string stays null, a missing version 0. */
    public static CpClientInfo parse(String json) throws JSONException {
        // Text that is not a JSON object makes this constructor throw JSONException, which parse
        // passes on to its caller.
        JSONObject object = new JSONObject(json);
        CpClientInfo info = new CpClientInfo() { };
        info.appId = object.optString("appId", null);
        info.packageName = object.optString("packageName", null);
        info.hmsSdkVersion = object.optLong("hmsSdkVersion");
        info.subAppId = object.optString("subAppId", null);
        return info;
    }
}
