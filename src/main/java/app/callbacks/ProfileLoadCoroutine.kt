/*
 * Fetches the user profile and syncs it into session preferences. The admin role, promo flag and
 * KAM address are each compared with the stored value, and the bottom navigation is refreshed only
 * when a change affects the visible tab. Any exception, in the fetch or in processing, is
 * swallowed, so a failed load ends silently.
 */
package app.callbacks

import com.zenratro.builder.prod.Decibel
import com.google.android.material.bottomnavigation.BottomNavigationView
import api.ApiClient
import app.core2.SessionPrefs
import rs.mts.biz.R
import rs.mts.biz.ui.MainActivity

suspend fun MainActivity.loadProfileCoroutine() {
    val userProfile = try {
        ApiClient.selfCareApi.getUserProfile()
    } catch (e: Exception) {
        return
    }
    try {
        if (userProfile == null) return
        // The dialog appears only if "consentShow" is unset, the policy is not accepted and the
        // profile carries a consent object.
        if (!SessionPrefs.sharedPreferences.getBoolean("consentShow", false) && !userProfile.privacyPolicyAccepted) {
            userProfile.privacyPolicyConsent?.let { MainActivity.showConsentDialog(this, it) }
        }
        consentId = userProfile.privacyPolicyConsent?.id ?: ""
        // With no consent object, toString() on the null version stores the literal string "null".
        consentVersion = userProfile.privacyPolicyConsent?.version.toString()
        SessionPrefs.setConsentEnabled(userProfile.privacyPolicyAccepted)
        if (SessionPrefs.isAdmin() != (userProfile.otpCustomerType == "ADMIN")) {
            SessionPrefs.setAdmin(userProfile.otpCustomerType == "ADMIN")
            val menu = findViewById<BottomNavigationView>(R.id.main_navigation)
            // Re-assigning the current id re-selects the tab only when it is the one showing, so
            // it goes through the navigation's selection handling again with the new flag.
            if (menu.selectedItemId == R.id.nav_overview) menu.selectedItemId = R.id.nav_overview
        }
        if (SessionPrefs.isAdminPromo() != userProfile.isOtpCustomer()) {
            SessionPrefs.setAdminPromo(userProfile.isOtpCustomer())
            val menu = findViewById<BottomNavigationView>(R.id.main_navigation)
            if (menu.selectedItemId == R.id.nav_my_account) menu.selectedItemId = R.id.nav_my_account
        }
        if (SessionPrefs.sharedPreferences.getString("kamAddress", null) != userProfile.kamEmailAddress) {
            SessionPrefs.setKamAddress(userProfile.kamEmailAddress)
            val menu = findViewById<BottomNavigationView>(R.id.main_navigation)
            if (menu.selectedItemId == R.id.nav_support) menu.selectedItemId = R.id.nav_support
        }
        SessionPrefs.getSession()?.let { Decibel.sdk.sendCustomDimension("MSISDN", it.msisdn) }
        userProfile.userId?.takeIf { it.isNotEmpty() }?.let { Decibel.sdk.sendCustomDimension("User ID", it.toString()) }
    } catch (e: Exception) {
    }
}
