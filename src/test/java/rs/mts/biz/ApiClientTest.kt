/*
 * Checks ApiClient against TestServers.selfCare. A call carries the stored bearer token, a
 * rejected token is refreshed once and the call retried with the new token stored, and a failed
 * refresh gives 401 and an unauthorized event. CommonErrorExtractor reads the first error's
 * message. Each test signs in afresh, since SessionPrefs keeps the session between tests.
 */
package rs.mts.biz

import api.ApiClient
import app.core2.SessionPrefs
import errors.CommonErrorExtractor
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import retrofit2.HttpException

class ApiClientTest : AppTest() {

    private val server = TestServers.selfCare

    /**
     * Counts every refresh the server has seen across all tests, so a test compares the count
     * before and after.
     */
    private fun refreshes() = server.requests.count { it.endsWith("/user/open/token/refresh") }

    @Test
    fun callsCarryTheStoredBearerToken() = runBlocking {
        SessionPrefs.clearAll()
        // With no stored token, the server answers 401.
        assertEquals(401, (runCatching { ApiClient.selfCareApi.getUserProfile() }.exceptionOrNull() as HttpException).code())

        signIn(ADMIN)

        assertEquals("ADMIN", ApiClient.selfCareApi.getUserProfile()!!.otpCustomerType)
    }

    @Test
    fun anExpiredTokenIsRefreshedOnceAndTheCallRetried() = runBlocking {
        signIn(ADMIN)
        val oldToken = SessionPrefs.accessToken
        val refreshesBefore = refreshes()
        server.expireTokens()

        assertEquals("ADMIN", ApiClient.selfCareApi.getUserProfile()!!.otpCustomerType)

        assertEquals(1, refreshes() - refreshesBefore)
        assertNotEquals(oldToken, SessionPrefs.accessToken)
        assertEquals(SessionPrefs.accessToken, SessionPrefs.sharedPreferences.getString("accessToken", null))
    }

    @Test
    fun aFailedRefreshSendsTheUnauthorizedEvent() = runBlocking {
        signIn(ADMIN)
        SessionPrefs.setRefreshToken("unknown")
        server.expireTokens()
        // The subscription is opened before the call, so the event sent during the call cannot be
        // missed.
        val events = ApiClient.unauthorizedEvents.openSubscription()

        val failure = runCatching { ApiClient.selfCareApi.getUserProfile() }.exceptionOrNull() as HttpException

        assertEquals(401, failure.code())
        // The timeout fails the test instead of hanging if no event comes.
        assertEquals(401, withTimeout(5_000) { events.receive() })
        events.cancel()
    }

    @Test
    fun anErrorAnswerGivesTheMessageOfItsFirstError() = runBlocking {
        // A code must be requested first, so the server has one to compare the wrong code with.
        ApiClient.selfCareApi.requestOtp("id", "secret", "ANDROID", ADMIN)
        val response = ApiClient.selfCareApi.authorizeOtp("id", "secret", ADMIN, "wrong")

        assertEquals(400, response.code())
        assertEquals("The code is not valid.", CommonErrorExtractor(response.errorBody()).extract())
        assertNull(CommonErrorExtractor("<html>Bad gateway</html>".toResponseBody()).extract())
        assertNull(CommonErrorExtractor("""{"errors":[]}""".toResponseBody()).extract())
        // An error without a message gives an empty string, not null, while a body that is not
        // JSON or has no errors gives null.
        assertEquals("", CommonErrorExtractor("""{"errors":[{"code":7}]}""".toResponseBody()).extract())
    }

    private companion object {
        const val ADMIN = "0641234567"
    }
}
