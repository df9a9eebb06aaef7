/*
 * Declares the self-care endpoints that Retrofit turns into suspend calls. Methods that return
 * Response<T> hand back non-2xx answers for the caller to check. Those that return the body type
 * directly throw HttpException on them instead. A null @Query value is left out of the URL.
 */
package api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import rs.mts.biz.domain.dto.AddOnsResponse
import rs.mts.biz.domain.dto.AdditionalServicesResponse
import rs.mts.biz.domain.dto.AgreementStatus
import rs.mts.biz.domain.dto.AuthResponse
import rs.mts.biz.domain.dto.ComplaintCategoriesResponse
import rs.mts.biz.domain.dto.ComplaintNumbersResponse
import rs.mts.biz.domain.dto.ListingSummary
import rs.mts.biz.domain.dto.MobileServiceDetails
import rs.mts.biz.domain.dto.MobileServiceResponse
import rs.mts.biz.domain.dto.PhoneNumberStatus
import rs.mts.biz.domain.dto.PrivacyPolicyConsent
import rs.mts.biz.domain.dto.SendOtpResponse
import rs.mts.biz.domain.dto.UserProfileBasic
import rs.mts.biz.domain.dto.request.AdditionalServiceUpdateRequest
import rs.mts.biz.domain.dto.request.ComplaintRequest
import rs.mts.biz.domain.dto.request.ConsentRequest

/** The self-care API, relative to ApiClient.BASE_URL. */
interface SelfCareApi {

    @FormUrlEncoded
    @POST("user/open/otp")
    suspend fun requestOtp(@Field("clientId") clientId: String, @Field("clientSecret") clientSecret: String,
                           @Field("communicationChannel") communicationChannel: String,
                           @Field("phoneNumber") phoneNumber: String): Response<SendOtpResponse>

    @FormUrlEncoded
    @POST("user/open/token")
    suspend fun authorizeOtp(@Field("clientId") clientId: String, @Field("clientSecret") clientSecret: String,
                             @Field("phone") phone: String, @Field("password") password: String): Response<AuthResponse>

    @GET("user/agreement")
    suspend fun getAgreementStatus(): Response<AgreementStatus>

    @POST("user/agreement")
    suspend fun acceptAgreementUpdate(): Response<Unit>

    /**
     * Declared nullable, so an answer without a body yields null instead of throwing.
     */
    @GET("user/profile")
    suspend fun getUserProfile(): UserProfileBasic?

    @POST("user/consents")
    suspend fun saveConsent(@Body request: ConsentRequest): Response<PrivacyPolicyConsent>

    /**
     * Retrofit path-encodes consentId, so a slash in it cannot add a path segment.
     */
    @DELETE("user/consents/{consentId}")
    suspend fun withdrawConsent(@Path("consentId") consentId: String): Response<Unit>

    /**
     * A null query is left out of the URL, while page and pageSize are always sent.
     */
    @GET("user/mobileservices")
    suspend fun searchMobileServices(@Query("query") query: String?, @Query("page") page: Int,
                                     @Query("pageSize") size: Int): MobileServiceResponse?

    @GET("user/mobileservices/{msisdn}")
    suspend fun getMobileServiceDetails(@Path("msisdn") msisdn: String): MobileServiceDetails

    @GET("user/mobileservices/{msisdn}/addons")
    suspend fun getAddOns(@Path("msisdn") msisdn: String): AddOnsResponse

    /**
     * active goes into the query string as true or false, so this one call switches an add-on both
     * on and off.
     */
    @PUT("user/mobileservices/{msisdn}/addons/{code}")
    suspend fun manageAddOn(@Path("msisdn") msisdn: String, @Path("code") code: String,
                            @Query("active") active: Boolean): Response<Unit>

    @GET("user/mobileservices/{msisdn}/additionalservices")
    suspend fun searchAdditionalServices(@Path("msisdn") msisdn: String): AdditionalServicesResponse

    /**
     * The request object is written as JSON by the Moshi converter set up in ApiClient.
     */
    @PUT("user/mobileservices/{msisdn}/additionalservices")
    suspend fun updateAdditionalServices(@Path("msisdn") msisdn: String,
                                         @Body request: AdditionalServiceUpdateRequest): Response<Unit>

    @GET("user/mobileservices/{msisdn}/status")
    suspend fun getPhoneNumberStatus(@Path("msisdn") msisdn: String): PhoneNumberStatus

    /**
     * Returns Response<Unit>, so the caller reads only the status code.
     */
    @POST("user/mobileservices/{msisdn}/block")
    suspend fun blockSimCard(@Path("msisdn") msisdn: String): Response<Unit>

    /**
     * A null msisdn drops that parameter, leaving only type in the query.
     */
    @GET("user/complaints/numbers")
    suspend fun getComplaintNumbers(@Query("type") type: String, @Query("msisdn") msisdn: String?): ComplaintNumbersResponse

    @GET("user/complaints/categories")
    suspend fun getComplaintCategories(@Query("category") category: String): ComplaintCategoriesResponse

    @POST("user/complaints")
    suspend fun submitComplaint(@Body request: ComplaintRequest): Response<Unit>

    /**
     * year and month are written into the path as plain decimal numbers with no zero padding, so
     * month 3 becomes "3".
     */
    @GET("user/mobileservices/{msisdn}/{year}/{month}/callhistory")
    suspend fun getCallHistorySummary(@Path("msisdn") msisdn: String, @Path("year") year: Int,
                                      @Path("month") month: Int): Response<ListingSummary>
}
