/*
 * Runs when an availability check finishes and, on success, launches the sign-in screen for the
 * hub activity. It reads the client info, sign-in request and optional exParams extras from the
 * hub activity's own intent. It folds exParams into the JSON request, then hands the action,
 * request and subAppId to a ForegroundIntentBuilder. The built intent is aimed at the activity's
 * own package and started for a result; a nonzero check code, or a missing target activity, is
 * passed to the hub's a method instead.
 */
package account.signin;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hms.account.internal.ui.activity.AccountSignInHubActivity;
import com.huawei.hms.activity.ForegroundIntentBuilder;
import com.huawei.hms.adapter.AvailableAdapter;
import com.huawei.hms.utils.HMSPackageManager;

import app.sms.retriever.AppInfoParser;
import app.sms.retriever.CpClientInfo;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import support.Util;
import text.TextBuilder;

public class SignInCallback implements AvailableAdapter.AvailableCallBack {
    public final AccountSignInHubActivity activity;

    public SignInCallback(AccountSignInHubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int retCode) {
        // Only code 0 counts as success; any other value goes straight to a(retCode) in the else
        // branch.
        if (retCode == 0) {
            Util.log("[ACCOUNTSDK]AccountSignInHubActivity", "version check ok", true);
            AccountSignInHubActivity hubActivity = activity;
            int ignored = AccountSignInHubActivity.h;
            Objects.requireNonNull(hubActivity);
            Intent signInIntent;
            String str = "[ACCOUNTSDK]AccountSignInHubActivity";
            Util.log(str, "startSignInActivity", true);
            Util.log(str, "getJosSignInIntent", true);
            Intent intent = hubActivity.getIntent();
            String clientInfo = intent.getStringExtra("HUAWEIID_CP_CLIENTINFO");
            String signInReq = intent.getStringExtra("HUAWEIID_SIGNIN_REQUEST");
            String exParams = intent.getStringExtra("exParams");
            Util.log(str, TextBuilder.of("getJosSignInIntent. exParams is null ").append(TextUtils.isEmpty(exParams)).toString(), true);
            // With exParams present, the request string is parsed as JSON and rewritten with an
            // added exParams key; on a JSONException the request keeps its original text and the
            // flow continues.
            if (!TextUtils.isEmpty(exParams)) {
                try {
                    JSONObject reqJsonObject = new JSONObject(signInReq);
                    reqJsonObject.put("exParams", exParams);
                    signInReq = reqJsonObject.toString();
                } catch (JSONException e) {
                    Util.log("[ACCOUNTSDK]AccountSignInHubActivity", TextBuilder.of("getJosSignInIntent Exception ").append(e.getClass().getSimpleName()).toString(), true);
                }
            }
            String Action = intent.getAction();
            try {
                CpClientInfo cpClientInfo = AppInfoParser.parse(clientInfo);
                // The action is copied from the incoming intent, and the kit SDK version is fixed
                // at 60700300.
                ForegroundIntentBuilder builder = new ForegroundIntentBuilder(hubActivity).setAction(Action).setRequestBody(signInReq).setKitSdkVersion(60700300);
                if (cpClientInfo.subAppId != null) {
                    builder.setSubAppId(cpClientInfo.subAppId);
                }
                // Both api-level checks can pass; d() is tested after f, so its setApiLevel(13)
                // call is the last one made.
                if (hubActivity.f == 1) {
                    Util.log("[ACCOUNTSDK]AccountSignInHubActivity", "setApiLevel is 11", true);
                    builder.setApiLevel(11);
                }
                if (hubActivity.d()) {
                    Util.log("[ACCOUNTSDK]AccountSignInHubActivity", "setApiLevel is 13", true);
                    builder.setApiLevel(13);
                }
                signInIntent = builder.build();
                Util.log(str, "get package name of hms is " + HMSPackageManager.getInstance(hubActivity).getHMSPackageName(), true);
                Util.log(str, "current package name is " + hubActivity.getPackageName(), true);
                // The package set here is the hub activity's own name, not the HMS package name
                // logged just before.
                signInIntent.setPackage(hubActivity.getPackageName());
            } catch (Exception e2) {
                StringBuilder failure = TextBuilder.of("getSignInIntent failed because:");
                failure.append(e2.getClass().getSimpleName());
                Util.logError(str, failure.toString(), true);
                // Any failure while parsing or building falls back to a blank Intent, so the
                // launch step below still runs.
                signInIntent = new Intent();
            }
            // The request code is 16587 by default and 16588 when f is 1, the same condition that
            // set api level 11.
            int requestCode = 16587;
            try {
                if (hubActivity.f == 1) {
                    requestCode = 16588;
                }
                hubActivity.startActivityForResult(signInIntent, requestCode);
            } catch (ActivityNotFoundException e3) {
                hubActivity.b = true;
                StringBuilder launchError = TextBuilder.of("Launch sign in Intent failed. hms is probably being updated\uff1a");
                launchError.append(e3.getClass().getSimpleName());
                Util.logError(str, launchError.toString(), true);
                hubActivity.a(17);
            }
        } else {
            Util.log("[ACCOUNTSDK]AccountSignInHubActivity", "version check failed", true);
            AccountSignInHubActivity accountSignInHubActivity = this.activity;
            int ignored = AccountSignInHubActivity.h;
            accountSignInHubActivity.a(retCode);
        }
    }
}
