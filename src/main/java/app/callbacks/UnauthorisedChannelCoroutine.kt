/*
 * Listens for unauthorized events from the API client while the main activity's coroutine runs.
 * The first event seen while logged in clears the session data and cookies, opens the login screen
 * and cancels this listener.
 */
package app.callbacks

import android.content.Intent
import api.ApiClient
import app.core2.SessionPrefs
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.currentCoroutineContext
import rs.mts.biz.ui.LoginActivity
import rs.mts.biz.ui.MainActivity

suspend fun MainActivity.unauthorisedChannelCoroutine() {
    val subscription = ApiClient.unauthorizedEvents.openSubscription()
    subscription.consumeEach {
        // Another screen's listener may have ended the session for this event already.
        if (!SessionPrefs.sharedPreferences.getBoolean("loggedIn", false)) return@consumeEach
        SessionPrefs.clearAll()
        ApiClient.clearCookies()
        val intent = Intent(this@unauthorisedChannelCoroutine, LoginActivity::class.java)
        // CLEAR_TASK combined with NEW_TASK discards the existing task, so Back cannot return to
        // the main activity.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        currentCoroutineContext().cancel()
    }
}
