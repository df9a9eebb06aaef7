/*
 * A single helper that starts a view intent for an address from any context.
 */
package views

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object ContextUtils {
    /** Opens the address in the app the system picks; nothing happens when no app can open it. */
    @JvmStatic
    fun openUrl(context: Context, url: String) {
        try {
            // Only ActivityNotFoundException is caught; any other failure of startActivity reaches
            // the caller.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // no app can open the address
        }
    }
}
