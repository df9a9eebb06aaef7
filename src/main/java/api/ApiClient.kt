/*
 * Builds one OkHttp client on first use and puts both Retrofit services on it, so they share the
 * cookie store, the Moshi instance and the auth interceptor. The interceptor runs for every call.
 * It restores the token from shared preferences when the in-memory one is null, adds it as a
 * header, and posts every 401 answer it sees to unauthorizedEvents.
 */
package api

import app.core2.SessionPrefs
import com.squareup.moshi.Moshi
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.net.CookieManager
import java.util.Date

/**
 * The app's HTTP client for the self-care and static-content APIs. Every call carries the stored
 * access token; a 401 is answered by TokenRefreshAuthenticator, and a 401 that is left after it
 * goes out as an event that ends the session.
 */
object ApiClient {
    /** Settings (Java system properties) for the APIs' base URLs; the defaults are the code's own. */
    const val BASE_URL_SETTING = "rs.mts.biz.apiBaseUrl"
    const val STATIC_CONTENT_URL_SETTING = "rs.mts.biz.staticContentUrl"

    /**
     * Read on each access, but selfCareApi keeps the URL it saw on its first use.
     */
    @JvmStatic
    val baseUrl: String get() = System.getProperty(BASE_URL_SETTING) ?: "https://api.example/hybris/selfcare/b2b/v1/"

    /** 401 events: posted by any caller, opened by the screens that end the session on them. */
    @JvmField
    val unauthorizedEvents = BroadcastChannel<Int>(Channel.BUFFERED)

    private val cookies = CookieManager()

    /**
     * nullSafe lets a JSON null become a null Date without the adapter ever being called.
     */
    private val moshi = Moshi.Builder().add(Date::class.java, Rfc3339DateAdapter().nullSafe()).build()

    private val client by lazy {
        OkHttpClient.Builder()
            .cookieJar(JavaNetCookieJar(cookies))
            .authenticator(TokenRefreshAuthenticator(moshi))
            .addInterceptor { chain ->
                if (SessionPrefs.accessToken == null) {
                    SessionPrefs.accessToken = SessionPrefs.sharedPreferences.getString("accessToken", null)
                }
                val request = chain.request().newBuilder()
                // With no stored token the request goes out with no Authorization header at all.
                SessionPrefs.accessToken?.let { request.header("Authorization", "Bearer $it") }
                chain.proceed(request.build()).also { if (it.code == 401) unauthorizedEvents.trySend(401) }
            }
            .build()
    }

    val selfCareApi: SelfCareApi by lazy { retrofit(baseUrl).create(SelfCareApi::class.java) }

    val staticContentApi: StaticContentApi by lazy {
        retrofit(System.getProperty(STATIC_CONTENT_URL_SETTING) ?: "https://content.example/api/").create(StaticContentApi::class.java)
    }

    /**
     * Retrofit rejects a base URL that does not end in a slash, so both defaults and any
     * system-property value must end with one.
     */
    private fun retrofit(url: String) = Retrofit.Builder().baseUrl(url).client(client)
        .addConverterFactory(MoshiConverterFactory.create(moshi)).build()

    fun clearCookies() = cookies.cookieStore.removeAll()
}
