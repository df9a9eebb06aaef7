/*
 * Recovers from OkHttp authentication challenges by renewing the bearer token. authenticate reads
 * the refresh token from SessionPrefs, then under a lock either reuses an access token that
 * another thread has already renewed or calls refreshAccessToken. That method posts the refresh
 * token to the server and stores the new tokens both in memory and in shared preferences. The
 * retried request carries the new token in its Authorization header, and returning null makes
 * OkHttp stop retrying and hand back the failed response.
 */
package api;

import android.content.SharedPreferences;

import app.core2.SessionPrefs;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Route;

import rs.mts.biz.domain.dto.AuthResponse;

public final class TokenRefreshAuthenticator implements Authenticator {
    public final Moshi moshi;
    /**
     * A separate client used only for refresh calls; it is built without an authenticator, so a
     * failed refresh does not re-enter authenticate.
     */
    public final OkHttpClient client;

    public TokenRefreshAuthenticator(Moshi moshi) {
        this.moshi = moshi;
        // This client is used only for the refresh call. Its connect, read and write timeouts are
        // 20 seconds, 2 minutes and 60 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Keeps at most one idle connection and evicts it after one millisecond, so connections
        // are effectively not reused between refreshes.
        builder.connectionPool(new ConnectionPool(1, 1L, TimeUnit.MILLISECONDS));
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(20L, unit);
        builder.readTimeout(2L, TimeUnit.MINUTES);
        builder.writeTimeout(60L, unit);
        this.client = builder.build();
    }

    @Override
    public Request authenticate(Route route, Response response) {
        String oldAccessToken;
        SharedPreferences sharedPreferences = SessionPrefs.sharedPreferences;
        String refreshToken = sharedPreferences.getString("refreshToken", null);
        // Without a refresh token nothing can be renewed, so OkHttp returns the original response.
        if (refreshToken == null) {
            return null;
        }
        if (SessionPrefs.accessToken == null) {
            SessionPrefs.accessToken = SessionPrefs.sharedPreferences.getString("accessToken", null);
        }
        // The token is captured before taking the lock, so if it differs once inside, another
        // thread renewed it while this one waited.
        oldAccessToken = SessionPrefs.accessToken;
        // The lock is on this instance, so only callers sharing it are serialized, and at most one
        // of them refreshes at a time.
        synchronized (this) {
            if (SessionPrefs.accessToken == null) {
                SessionPrefs.accessToken = SessionPrefs.sharedPreferences.getString("accessToken", null);
            }
            String latestTokenInMemory = SessionPrefs.accessToken;
            // Reuse a token that another request refreshed in the meantime
            if (latestTokenInMemory != null && !Objects.equals(latestTokenInMemory, oldAccessToken)) {
                Request request = response.request();
                Objects.requireNonNull(request);
                Request.Builder headersBuilder = request.newBuilder();
                String authorization = "Bearer " + latestTokenInMemory;
                // Removing first replaces the old header instead of sending two Authorization
                // headers.
                headersBuilder.removeHeader("Authorization");
                headersBuilder.addHeader("Authorization", authorization);
                return headersBuilder.build();
            }
            // A null here, from a failed call or parse, falls through to the null return after the
            // block.
            String refreshAccessToken = refreshAccessToken(refreshToken);
            if (refreshAccessToken != null) {
                Request request = response.request();
                Objects.requireNonNull(request);
                Request.Builder headersBuilder = request.newBuilder();
                String authorization = "Bearer " + refreshAccessToken;
                headersBuilder.removeHeader("Authorization");
                headersBuilder.addHeader("Authorization", authorization);
                return headersBuilder.build();
            }
        }
        return null;
    }

    public final String refreshAccessToken(String refreshToken) {

        // Network, parse and other exceptions are caught below and give a null result.
        try {
            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("clientId", "YOUR_CLIENT_ID");
            formBuilder.add("clientSecret", "YOUR_CLIENT_SECRET");
            formBuilder.add("refreshToken", refreshToken);
            FormBody formBody = formBuilder.build();

            OkHttpClient okHttpClient = client;
            Request.Builder requestBuilder = new Request.Builder();

            requestBuilder.url(ApiClient.getBaseUrl() + "user/open/token/refresh");
            requestBuilder.method("POST", formBody);

            Response response = okHttpClient.newCall(requestBuilder.build()).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                // Closing releases the connection, since the body is not read on this path.
                response.close();
                return null;
            }
            JsonAdapter<AuthResponse> adapter = this.moshi.adapter(AuthResponse.class);
            String json = body.string();
            // Content left after the document is rejected.
            AuthResponse tokenResponse = adapter.fromJson(json);
            if (tokenResponse != null) {
                SessionPrefs.accessToken = tokenResponse.getAccessToken();
                SharedPreferences sharedPreferences = SessionPrefs.sharedPreferences;
                // apply writes asynchronously; the in-memory copy set above is what the next
                // authenticate call reads first.
                sharedPreferences.edit().putString("accessToken", tokenResponse.getAccessToken()).apply();
                String newRefreshToken = tokenResponse.getRefreshToken();
                // When the server sends no new refresh token, the stored one is kept.
                if (newRefreshToken != null) {
                    SessionPrefs.sharedPreferences.edit().putString("refreshToken", newRefreshToken).apply();
                }
                return tokenResponse.getAccessToken();
            }

        } catch (Exception e) {

        }
        return null;
    }
}
