package ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.consume
import kotlinx.coroutines.launch
import rs.mts.biz.ui.LoginActivity
import app.core2.SessionPrefs
import api.ApiClient

abstract class BaseAuthActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Subscribes only when the session is logged in, or waits for the agreement, at creation time.
        if (SessionPrefs.sharedPreferences.getBoolean("loggedIn", false) || SessionPrefs.sharedPreferences.getBoolean("agreement", false)) {
            lifecycleScope.launch {
                val events = ApiClient.unauthorizedEvents
                // Any event from the API client ends the session and returns to the login screen.
                events.openSubscription().consume {
                    // consume cancels the subscription when this loop ends, including by
                    // cancellation.
                    for (event in this) {
                        // Another screen's listener may have ended the session for this event already.
                        if (!SessionPrefs.sharedPreferences.getBoolean("loggedIn", false) && !SessionPrefs.sharedPreferences.getBoolean("agreement", false)) break
                        SessionPrefs.clearAll()
                        ApiClient.clearCookies()

                        val loginActivityIntent = Intent(this@BaseAuthActivity, LoginActivity::class.java).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        }
                        startActivity(loginActivityIntent)

                        // Stops after the first event, so a burst of events opens the login screen
                        // once.
                        this@launch.cancel()
                    }
                }
            }
        }
    }

}
