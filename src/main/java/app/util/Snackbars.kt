/*
 * Styles Material Snackbars and shows the app's error, server, connection and info messages. Every
 * show function makes a Snackbar, passes it through styleSnackbar with error or success colours
 * and white text and action, shows it and returns the same object so the caller can keep or
 * dismiss it. A retry action is wrapped in TargetClickListener kind 5 and labelled with
 * error_retry_short.
 */
package app.util

import android.content.Context
import android.content.res.ColorStateList
import android.net.ConnectivityManager
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import rs.mts.biz.R
import app.callbacks.TargetClickListener

class SnackbarUtils {
    companion object {
        // styling message in Snackbar
        @JvmStatic
        fun styleSnackbar(
            snackbar: Snackbar,
            backgroundColor: Int,
            textColor: Int,
            actionColor: Int,
        ): Snackbar {

            // changing background color of Snackbar
            val snackbarView = snackbar.view as ViewGroup
            val snackTextView =
                snackbarView.findViewById<TextView>(R.id.snackbar_text)
            // Tinting keeps the Snackbar's shape and corners, which replacing the background would
            // lose.
            snackbarView.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(snackbar.context, backgroundColor))

            if (snackTextView != null) {
                try {
                    // If the font cannot be loaded, the exception is swallowed and the default
                    // typeface remains.
                    snackTextView.typeface = ResourcesCompat.getFont(snackTextView.context, R.font.regular)
                } catch (exception: Exception) {
                    // keep the default typeface
                }
            }

            snackTextView.setPadding(0, 0, 0, 0)

            // getDimension already returns pixels, so the size is set in px to avoid scaling it a
            // second time.
            snackTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, snackbar.context.resources.getDimension(R.dimen.text_default))

            // The colour arguments are resource ids, resolved here through ContextCompat.getColor,
            // not colour values.
            snackTextView.setTextColor(ContextCompat.getColor(snackbar.context, textColor))
            // Removes the line limit so long messages wrap fully instead of being cut off.
            snackTextView.maxLines = Integer.MAX_VALUE

            val actionColorInt = ContextCompat.getColor(snackbar.context, actionColor)

            // The cast assumes the first child is the content layout, and throws
            // ClassCastException otherwise.
            val layout = snackbarView.getChildAt(0) as SnackbarContentLayout
            // showErrorSnackbar calls setAction only after styling, so the colour is set on the
            // action button before it is given its text.
            val button = layout.actionView
            button.setTextColor(actionColorInt)
            // The styled Snackbar is the same object that was passed in, not a copy.
            return snackbar
        }

        // styling Success Snackbar
        @JvmStatic
        fun styleSuccessSnackbar(snackbar: Snackbar): Snackbar {
            // Success styling differs from the error styling only in the background colour
            // resource; text and action stay white.
            styleSnackbar(
                snackbar,
                R.color.success,
                android.R.color.white,
                android.R.color.white
            )

            return snackbar
        }

        // error message with an optional retry action
        @JvmStatic
        fun showErrorSnackbar(
            view: ViewGroup,
            message: String,
            onClickListener: ((View) -> Unit)?,
        ): Snackbar {
            // A positive int duration is taken as milliseconds, so this shows for 5 seconds.
            val snackbar = Snackbar.make(view, message, 5000)

            styleSnackbar(
                snackbar,
                R.color.error,
                android.R.color.white,
                android.R.color.white
            )

            // The retry action is added only when a listener is given. Without one, the Snackbar
            // has no button.
            if (onClickListener != null) {
                // The action is set before show, so the Snackbar appears with its retry button
                // already in place.
                snackbar.setAction(R.string.error_retry_short, TargetClickListener(onClickListener, 5))
            }

            snackbar.show()
            return snackbar
        }

        /**
         * Shows the given message with the error styling for 5 seconds, through showErrorSnackbar.
         */
        @JvmStatic
        fun showSimpleError(
            view: ViewGroup,
            message: String,
            onClickListener: ((View) -> Unit)?,
            flags: Int
        ): Snackbar {
            // Always passes null, so this Snackbar never has a retry action.
            return showErrorSnackbar(view, message, null)
        }

        @JvmStatic
        fun showServerError(
            view: ViewGroup,
            onClickListener: ((View) -> Unit)?
        ): Snackbar {
            // Uses the error_server_action text and forwards the listener, so a retry button
            // appears only when one is given.
            return showErrorSnackbar(view, view.context.getString(R.string.error_server_action), onClickListener)
        }

        @JvmStatic
        fun showConnectionError(
            view: ViewGroup,
            onClickListener: ((View) -> Unit)?,
        ): Snackbar {
            // isConnected only chooses the text; both outcomes show with the same styling,
            // duration and listener.
            @Suppress("LocalVariableName")
            var isConnected = true
            // Assumes a connection unless network info says otherwise. A null activeNetworkInfo
            // counts as offline and selects the connection message.
            view.context?.also { context ->
                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetworkInfo = connectivityManager.activeNetworkInfo
                isConnected = (activeNetworkInfo != null && activeNetworkInfo.isConnected)
            }

            // For example, with no active network the connection description is shown, and with a
            // connected network the same server text as showServerError.
            return showErrorSnackbar(view, view.context.getString(
                if (isConnected) {
                    R.string.error_server_action
                } else {
                    R.string.error_connection_description
                }
            ), onClickListener)
        }

        @JvmStatic
        fun showInfoSnackbar(
            view: ViewGroup,
            message: String
        ): Snackbar {
            // Shown for 3 seconds, with the success colours.
            val snackbar = Snackbar.make(view, message, 3000)
            // Info messages reuse the success styling, so they look like a success message with no
            // action button.
            styleSuccessSnackbar(snackbar)
            snackbar.show()
            return snackbar
        }
    }
}
