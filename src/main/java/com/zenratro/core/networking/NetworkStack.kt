/*
 * Builds two Retrofit services from one shared OkHttp builder: one for the collection API and one
 * for the video API. It also reports the device's current transport type. NetworkStack can only be
 * made through Builder.build(), which requires both base URLs, the service interface class and the
 * OkHttp builder. Each Api method switches to networkContext and resolves its service lazily on
 * first use, caching the client and the service in public fields. The detectHttpErrors interceptor
 * reaches the builder only if okHttpClientBuilder() was called before it.
 */
package com.zenratro.core.networking

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

import com.zenratro.common.enums.ConnectivityType
import com.zenratro.common.internal.logic.Logger
import com.zenratro.common.internal.logic.NoOpLogger
import com.zenratro.common.internal.logic.ScreenInfoDataSource
import com.zenratro.common.internal.logic.providers.ActivityProvider
import com.zenratro.common.internal.models.Customer
import com.zenratro.common.internal.models.SessionInfoData
import com.zenratro.core.data.models.api.AppConfigResponse
import com.zenratro.core.data.models.api.CreateVideoResponse
import com.zenratro.core.data.models.api.SessionInfoResponse
import com.zenratro.core.data.models.api.UploadSessionResponse
import com.zenratro.core.data.models.api.VideoInfoDataBody
import com.zenratro.core.errors.ScreenHttpError
import com.zenratro.core.errors.ScreenHttpErrorsDataSource

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import kotlinx.coroutines.Dispatchers

import kotlinx.coroutines.withContext

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

import kotlin.coroutines.CoroutineContext

/**
 * The constructor is private, so the only way to make an instance is Builder.build().
 */
internal class NetworkStack private constructor(
    private val collectionApiBaseUrl: String,
    private val videoApiBaseUrl: String,
    private val networkContext: CoroutineContext,
    private val apiServiceClass: Class<ApiService>,
    private val okHttpClientBuilder: OkHttpClient.Builder
) : Api {

    companion object {

        fun builder(): Builder =
            Builder()

        @SuppressLint("ObsoleteSdkInt")
        fun getConnectionType(context: Context): ConnectivityType {
            var result = ConnectivityType.NONE
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            // API 23 and later read the active network's capabilities. Older versions fall back to
            // the legacy NetworkInfo type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val networkCapabilities = cm.getNetworkCapabilities(cm.activeNetwork)

                if (networkCapabilities != null) {
                    // The checks run in order and the first match wins. For example, a network
                    // that reports both Wi-Fi and cellular transports yields WIFI.
                    result = when {
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                            ConnectivityType.WIFI
                        }
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                            ConnectivityType.MOBILE
                        }
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                            ConnectivityType.ETHERNET
                        }
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)-> {
                            ConnectivityType.BLUETOOTH
                        }
                        else -> {
                            ConnectivityType.NONE
                        }
                    }
                }
            } else {
                val networkInfo = cm.activeNetworkInfo

                if (networkInfo != null) {
                    // Any legacy type not listed, such as VPN or WiMAX, maps to NONE.
                    result = when (networkInfo.type) {
                        ConnectivityManager.TYPE_MOBILE -> {
                            ConnectivityType.MOBILE
                        }
                        ConnectivityManager.TYPE_WIFI -> {
                            ConnectivityType.WIFI
                        }
                        ConnectivityManager.TYPE_BLUETOOTH -> {
                            ConnectivityType.BLUETOOTH
                        }
                        ConnectivityManager.TYPE_ETHERNET -> {
                            ConnectivityType.ETHERNET
                        }
                        else -> {
                            ConnectivityType.NONE
                        }
                    }
                }
            }

            return result
        }
    }

    /**
     * These four fields stay null until the first call that needs them, and the resolve functions
     * then fill them. Because they are public and mutable, code outside the class can preset or
     * replace them.
     */
    var client: Retrofit? = null
    var clientVideo: Retrofit? = null
    var apiService: ApiService? = null
    var apiServiceVideo: ApiService? = null

    init {
        // Added once to the shared builder, so both clients built from it include it.
        okHttpClientBuilder.addInterceptor(IoExceptionInterceptor())
    }

    /**
     * A preset apiService is returned as is. Otherwise a preset client makes the service. Only
     * when both are null is a client built from the shared builder. The client and the service are
     * kept in the fields, so that last path runs once.
     */
    private fun resolveApiService(): ApiService {
        return apiService
            ?: (client
                ?: with(okHttpClientBuilder) {
                    // Each client gets its own OkHttpClient from the shared builder at first use.
                    // Interceptors added to the builder after this point are not part of the
                    // client already made.
                    val okHttpClient = build()
                    Retrofit.Builder()
                        .baseUrl(collectionApiBaseUrl)
                        .addConverterFactory(
                            MoshiConverterFactory.create(
                                Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
                            )
                        )
                        .client(okHttpClient)
                        .build()
                }.also { client = it })
                .create(apiServiceClass).also { apiService = it }
    }

    /**
     * This works like resolveApiService but uses videoApiBaseUrl and the video fields. Both
     * services come from the same apiServiceClass, so one interface is bound to two base URLs.
     */
    private fun resolveApiServiceVideo(): ApiService {
        return apiServiceVideo
            ?: (clientVideo
                ?: with(okHttpClientBuilder) {
                    val okHttpClient = build()
                    Retrofit.Builder()
                        .baseUrl(videoApiBaseUrl)
                        .addConverterFactory(
                            MoshiConverterFactory.create(
                                Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
                            )
                        )
                        .client(okHttpClient)
                        .build()
                }.also { clientVideo = it })
                .create(apiServiceClass).also { apiServiceVideo = it }
    }

    class Builder internal constructor() {

        private var collectionApiBaseUrl: String? = null
        private var videoApiBaseUrl: String? = null
        /**
         * If networkContext() is never called, calls run on Dispatchers.Default.
         */
        private var networkContext: CoroutineContext = Dispatchers.Default
        /**
         * The logger is used only by the interceptor that detectHttpErrors adds. It is not passed
         * to NetworkStack.
         */
        private var logger: Logger = NoOpLogger()
        private var apiServiceClass: Class<ApiService>? = null
        private var okHttpClientBuilder: OkHttpClient.Builder? = null

        fun collectionApiBaseUrl(collectionApiBaseUrl: String): Builder = apply {
            this.collectionApiBaseUrl = collectionApiBaseUrl
        }

        fun videoApiBaseUrl(videoApiBaseUrl: String): Builder = apply {
            this.videoApiBaseUrl = videoApiBaseUrl
        }

        fun networkContext(networkContext: CoroutineContext): Builder = apply {
            this.networkContext = networkContext
        }

        fun logger(logger: Logger): Builder = apply {
            this.logger = logger
        }

        fun apiService(apiServiceClass: Class<ApiService>): Builder = apply {
            this.apiServiceClass = apiServiceClass
        }

        fun okHttpClientBuilder(okHttpClientBuilder: OkHttpClient.Builder): Builder = apply {
            this.okHttpClientBuilder = okHttpClientBuilder
        }

        /**
         * This adds the interceptor to the builder's current okHttpClientBuilder. If
         * okHttpClientBuilder() has not been called yet, the safe call does nothing and no errors
         * are recorded. The logger must also be set beforehand, because the interceptor reads the
         * field when it runs and uses whatever value it holds then.
         */
        fun detectHttpErrors(screenInfoDataSource: ScreenInfoDataSource, screenHttpErrorsDataSource: ScreenHttpErrorsDataSource) =
            apply {
                okHttpClientBuilder?.addInterceptor(object : Interceptor {
                    override fun intercept(chain: Interceptor.Chain): Response {
                        // The request is rebuilt with no changes before it is sent on.
                        val request = chain.request().newBuilder().build()
                        val response = chain.proceed(request)

                        // Every response code is logged, not only error codes.
                        logger.log("Request response code" + response.code)

                        // response codes 400..599 are recorded for the current screen
                        if (response.code in 400..599) {
                            // The range takes every client and server error. When no activity is
                            // current, the error is not recorded.
                            ActivityProvider.currentActivity?.let { activity ->
                                val screenName = activity.javaClass.simpleName
                                // The logger reads the logger field when each response arrives,
                                // not when the interceptor is added.
                                logger.log("Request response code${response.code} | screenName: $screenName| endpoint: ${response.request.url}")
                                val errorDataPayload = ScreenHttpError(
                                    response.code.toString(), response.request.url.toString()
                                )
                                // The screen name is looked up through the data source's index
                                // operator to get its id. For example, a 404 from some URL while
                                // an activity named MainActivity is current stores
                                // ScreenHttpError("404", that URL) under MainActivity's screen id.
                                val screen = screenInfoDataSource[screenName].id
                                screenHttpErrorsDataSource.put(screen, errorDataPayload)
                            }
                        }

                        // The response is returned unchanged whether or not it was recorded, so
                        // callers still see the error code.
                        return response
                    }
                })
            }
        /**
         * Throws IllegalArgumentException with the matching message if either base URL, the
         * service class or the OkHttp builder is missing. networkContext has a default and is
         * always passed.
         */
        fun build(): NetworkStack = NetworkStack(
            requireNotNull(collectionApiBaseUrl) { "`collectionApiBaseUrl` is required" },
            requireNotNull(videoApiBaseUrl) { "`videoApiBaseUrl` is required" },
            networkContext,
            requireNotNull(apiServiceClass) { "`apiServiceClass` is required" },
            requireNotNull(okHttpClientBuilder) { "`okHttpClientBuilder` is required" }
        )
    }

    override suspend fun createVideo(body: VideoInfoDataBody): retrofit2.Response<CreateVideoResponse> {
        // The call runs on networkContext. This is Dispatchers.Default unless networkContext() was set.
        return withContext(networkContext) {
            // The seven body fields are passed by position, so their order must match the
            // parameters of ApiService.createVideo.
            resolveApiServiceVideo().createVideo(
                body.sid,
                body.lid,
                body.accountId,
                body.propertyId,
                body.videoName,
                body.imagesDuration,
                body.images
            )
        }
    }

    override suspend fun getAppConfig(customer: Customer): retrofit2.Response<AppConfigResponse> =
        withContext(networkContext) {
            // The customer's propertyId is converted to Long before it is passed to the collection
            // service.
            resolveApiService().getAppConfig(customer.propertyId.toLong())
        }

    override suspend fun getSessionInformation(customer: Customer): retrofit2.Response<SessionInfoResponse> =
        withContext(networkContext) {
            // The account id comes first, then the property id, and both are converted to Long.
            resolveApiService().getSessionInformation(customer.accountId.toLong(), customer.propertyId.toLong())
        }

    override suspend fun uploadSession(data: SessionInfoData): retrofit2.Response<UploadSessionResponse> =
        withContext(networkContext) {
            // The seven fields of the session data are passed by position, so their order must
            // match the parameters of ApiService.uploadSession.
            resolveApiService().uploadSession(
                data.wid, data.sid, data.lid, data.passed, data.asset, data.ipHandling, data.sessionData
            )
        }
}
