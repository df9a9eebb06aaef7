package rs.mts.biz

import android.os.Looper
import androidx.work.WorkManager
import api.ApiClient
import app.core2.SessionPrefs
import com.zenratro.common.internal.logic.SessionDataSource
import com.zenratro.core.data.models.realm.CustomerRealm
import io.realm.Realm
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * The base of tests that start App. Each test lets the SDK start that App.onCreate set off finish
 * before it ends, so no work is left halfway for the next test.
 */
@RunWith(AppTestRunner::class)
abstract class AppTest {

    protected fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!check()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Signs [phone] in at the stand-in with the code it sent, and stores the tokens as the app does. */
    protected fun signIn(phone: String) = runBlocking {
        SessionPrefs.clearAll()
        ApiClient.selfCareApi.requestOtp("id", "secret", "ANDROID", phone)
        val tokens = ApiClient.selfCareApi.authorizeOtp("id", "secret", phone, TestServers.selfCare.lastCode(phone)!!).body()!!
        SessionPrefs.setAccessToken(tokens.accessToken)
        SessionPrefs.setRefreshToken(tokens.refreshToken)
    }

    /** The customer and this start's session stored, and the session info fetched. */
    @After
    fun waitForSdkStart() {
        waitFor("the customer with this session") {
            Realm.getDefaultInstance().use { realm ->
                realm.where(CustomerRealm::class.java).equalTo("accountId", 0L).findFirst()
                    ?.sessions?.any { it.id == SessionDataSource.get().localSessionId } == true
            }
        }
        waitFor("the session info") {
            WorkManager.getInstance(App.instance).getWorkInfosForUniqueWork("getScreenInfo").get().all { it.state.isFinished }
        }
    }
}
