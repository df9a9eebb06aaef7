/*
 * Checks that SessionPrefs.clearAll wipes the signed-in state. The test fills the tokens, admin
 * flag, consent flags, current number and tariff, confirms that getSession builds its msisdn from
 * the raw currentNumber key, then asserts each value is gone or false.
 */
package rs.mts.biz

import app.core2.SessionPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

class SessionPrefsTest : AppTest() {

    @Test
    fun clearAllEndsTheSessionAndTurnsConsentOff() {
        SessionPrefs.setAccessToken("access")
        SessionPrefs.setRefreshToken("refresh")
        SessionPrefs.setAdmin(true)
        SessionPrefs.setConsentShow(true)
        SessionPrefs.setConsentEnabled(true)
        SessionPrefs.sharedPreferences.edit().putString("currentNumber", "381641234567").putString("currentTariff", "Biz").apply()
        assertEquals("381641234567", SessionPrefs.getSession()?.msisdn)

        SessionPrefs.clearAll()

        assertNull(SessionPrefs.accessToken)
        assertNull(SessionPrefs.getSession())
        assertFalse(SessionPrefs.isAdmin())
        assertNull(SessionPrefs.sharedPreferences.getString("refreshToken", null))
        // Both checks read with a default of true, so they pass only if clearAll writes false
        // rather than just removing the keys.
        assertFalse(SessionPrefs.sharedPreferences.getBoolean("consentShow", true))
        assertFalse(SessionPrefs.sharedPreferences.getBoolean("consentEnabled", true))
    }
}
