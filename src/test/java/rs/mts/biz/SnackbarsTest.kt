/*
 * Checks the three SnackbarUtils helpers on the login screen's root view. The server error shows a
 * retry action that runs the callback, a plain error hides the action when the callback is null,
 * and the connection error shows its description when no network is active.
 */
package rs.mts.biz

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.util.SnackbarUtils
import com.google.android.material.snackbar.Snackbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import rs.mts.biz.ui.LoginActivity
import app.core2.SessionPrefs

class SnackbarsTest : AppTest() {

    /**
     * These extensions read the snackbar's text and action views by the material library's ids.
     */
    private val Snackbar.text get() = view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString()
    private val Snackbar.action get() = view.findViewById<TextView>(com.google.android.material.R.id.snackbar_action)

    @Test
    fun errorsShowTheirMessageAndARetryOnlyWhenGiven() {
        // Cleared so that the login screen opens signed out.
        SessionPrefs.clearAll()
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val root = activity.findViewById<FrameLayout>(R.id.login_root)
        var retried = false

        val server = SnackbarUtils.showServerError(root) { retried = true }
        assertEquals(activity.getString(R.string.error_server_action), server.text)
        assertEquals(activity.getString(R.string.error_retry_short), server.action.text.toString())
        server.action.performClick()
        assertTrue(retried)

        val message = SnackbarUtils.showErrorSnackbar(root, "Broj nije pronađen", null)
        assertEquals("Broj nije pronađen", message.text)
        assertEquals(View.GONE, message.action.visibility)

        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network info, the connectivity manager reports the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertEquals(activity.getString(R.string.error_connection_description), SnackbarUtils.showConnectionError(root, null).text)
    }
}
