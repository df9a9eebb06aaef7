package api;

import android.content.SharedPreferences;

import app.core2.SessionPrefs;

import d.r_2;

import ia.j_2;
import ia.t_2;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import rs.mts.biz.domain.dto.AuthResponse;

import s9.m_2;
import s9.x;

import zd.b0_2;
import zd.e0_2;
import zd.f0_2;
import zd.h0_2;
import zd.i0_2;
import zd.q;
import zd.u_2;
import zd.v;
import zd.z_2;

public final class TokenRefreshAuthenticator implements zd.b_2 {
    public final x moshi;
    public final z_2 client;

    public TokenRefreshAuthenticator(x moshi) {
        this.moshi = moshi;
        // This client is used only for the refresh call. Its builder fields y, z and A get
        // timeouts of 20 seconds, 2 minutes and 60 seconds.
        z_2.a_2 builder = new z_2.a_2();
        builder.b = new r_2(1, 1L, TimeUnit.MILLISECONDS);
        TimeUnit unit = TimeUnit.SECONDS;
        builder.y = ae.c.b("timeout", 20L, unit);
        TimeUnit unit1 = TimeUnit.MINUTES;
        builder.z = ae.c.b("timeout", 2L, unit1);
        builder.A = ae.c.b("timeout", 60L, unit);
        this.client = new z_2(builder);
    }

    @Override // zd.b_2
    public b0_2 a(i0_2 route, f0_2 response) {
        String oldAccessToken;
        SharedPreferences sharedPreferences = SessionPrefs.sharedPreferences;
        String refreshToken = sharedPreferences.getString("refreshToken", null);
        // Without a stored refresh token, null is returned and no retried request is built.
        if (refreshToken == null) {
            return null;
        }
        if (SessionPrefs.accessToken == null) {
            SharedPreferences sharedPreferences2 = SessionPrefs.sharedPreferences;
            SessionPrefs.accessToken = sharedPreferences2.getString("accessToken", null);
        }
        // This token is captured before taking the lock. If the token differs inside the lock,
        // another thread has already refreshed it while this one waited.
        oldAccessToken = SessionPrefs.accessToken;
        synchronized (this) {
            if (SessionPrefs.accessToken == null) {
                SharedPreferences sharedPreferences3 = SessionPrefs.sharedPreferences;
                SessionPrefs.accessToken = sharedPreferences3.getString("accessToken", null);
            }
            String latestTokenInMemory = SessionPrefs.accessToken;
            // Reuse a token that another request refreshed in the meantime
            if (latestTokenInMemory != null && !Objects.equals(latestTokenInMemory, oldAccessToken)) {
                // Rebuilds the failed request with the same URL, method, body and tags, changing
                // only the Authorization header.
                b0_2 request = response.b;
                Objects.requireNonNull(request);
                new LinkedHashMap();
                v url = request.b;
                String method = request.c_3;
                e0_2 requestBody = request.e;
                Map tags = request.f.isEmpty() ? new LinkedHashMap() : j_2.s0(request.f);
                u_2.a_2 headersBuilder = request.d.h();
                String authorization = "Bearer " + latestTokenInMemory;
                u_2.b_2 headersCompanion = u_2.b;
                // Validates the header name and value before the header is set.
                headersCompanion.a("Authorization");
                headersCompanion.b(authorization, "Authorization");
                // Removing the header first leaves exactly one Authorization value on the retry.
                headersBuilder.f("Authorization");
                headersBuilder.c("Authorization", authorization);

                if (url != null) {
                    u_2 headers = headersBuilder.d();
                    byte[] emptyBytes = ae.c.a;
                    Map unmodifiableTags = tags.isEmpty() ? t_2.a : Collections.unmodifiableMap(new LinkedHashMap(tags));
                    return new b0_2(url, method, headers, requestBody, unmodifiableTags);
                }
                throw new IllegalStateException("url == null".toString());
            }
            // Refreshing while holding the lock means concurrent failures wait here and then take
            // the reuse branch above instead of refreshing again.
            String refreshAccessToken = refreshAccessToken(refreshToken);
            if (refreshAccessToken != null) {
                b0_2 request = response.b;
                Objects.requireNonNull(request);
                new LinkedHashMap();
                v url = request.b;
                String method = request.c_3;
                e0_2 requestBody = request.e;
                Map tags = request.f.isEmpty() ? new LinkedHashMap() : j_2.s0(request.f);
                u_2.a_2 headersBuilder = request.d.h();
                String authorization = "Bearer " + refreshAccessToken;
                u_2.b_2 headersCompanion = u_2.b;
                headersCompanion.a("Authorization");
                headersCompanion.b(authorization, "Authorization");
                headersBuilder.f("Authorization");
                headersBuilder.c("Authorization", authorization);

                if (url != null) {
                    u_2 headers = headersBuilder.d();
                    byte[] emptyBytes = ae.c.a;
                    Map unmodifiableTags = tags.isEmpty() ? t_2.a : Collections.unmodifiableMap(new LinkedHashMap(tags));
                    return new b0_2(url, method, headers, requestBody, unmodifiableTags);
                }
                throw new IllegalStateException("url == null".toString());
            }
        }
        // Reached when the refresh produced no token; null means no retry.
        return null;
    }

    public final String refreshAccessToken(String refreshToken) {

        try {
            q.a_2 formBuilder = new q.a_2(null, 1);
            formBuilder.a("clientId", "YOUR_CLIENT_ID");
            formBuilder.a("clientSecret", "YOUR_CLIENT_SECRET");
            formBuilder.a("refreshToken", refreshToken);
            q formBody = new q(formBuilder.a, formBuilder.b);

            z_2 okHttpClient = client;
            b0_2.a_2 requestBuilder = new b0_2.a_2();

            requestBuilder.g("https://api.example/hybris/selfcare/b2b/v1/user/open/token/refresh");
            requestBuilder.d("POST", formBody);

            de.e_2 call = (de.e_2) okHttpClient.b(requestBuilder.a());
            f0_2 response = call.f();
            h0_2 body = response.h;
            // A non-success status or a missing body yields null without parsing.
            if (!response.c() || body == null) {
                return null;
            }
            m_2 adapter = this.moshi.a(AuthResponse.class);
            String json = body.d();
            me.f_2 bufferedSource = new me.f_2();
            bufferedSource.u0(json);
            s9.q jsonReader = new s9.q(bufferedSource);
            AuthResponse tokenResponse = (AuthResponse) adapter.a(jsonReader);
            // Unless adapter.b() is true, content left in the reader after the document (token not
            // 10) is rejected.
            if (!adapter.b() && jsonReader.u() != 10) {
                throw new c1.c("JSON document was not fully consumed.");
            }
            if (tokenResponse != null) {
                // The new access token goes to both memory and preferences. apply() writes
                // asynchronously.
                SessionPrefs.accessToken = tokenResponse.accessToken;
                SharedPreferences sharedPreferences = SessionPrefs.sharedPreferences;
                sharedPreferences.edit().putString("accessToken", tokenResponse.accessToken).apply();
                String newRefreshToken = tokenResponse.refreshToken;
                // The stored refresh token is replaced only when the response includes a new one.
                if (newRefreshToken != null) {
                    SharedPreferences sharedPreferences2 = SessionPrefs.sharedPreferences;
                    sharedPreferences2.edit().putString("refreshToken", newRefreshToken).apply();
                }
                return tokenResponse.accessToken;
            }

        } catch (Exception e) {

        }
        // Any exception, including network or parse failure, also ends here with null.
        return null;
    }
}
