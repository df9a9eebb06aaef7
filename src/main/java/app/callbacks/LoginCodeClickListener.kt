/*
 * Click handler for the login code screen, where action 0 submits the entered code and any other
 * action value asks for a new code. Submitting hides the soft keyboard first. An empty field gets
 * a required-field error; otherwise the error is cleared and verify is called inside the
 * activity's lifecycle scope.
 */
package app.callbacks

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.lifecycleScope
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.launch
import rs.mts.biz.R
import rs.mts.biz.ui.LoginCodeActivity

internal class LoginCodeClickListener(private val activity: LoginCodeActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val codeInput = activity.findViewById<TextInputEditText>(R.id.login_code)
                val inputMethodManager = codeInput.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(codeInput.windowToken, 0)

                val code = activity.findViewById<TextInputEditText>(R.id.login_code).text?.toString() ?: ""

                // Null text was already turned into "" above, so both reach this branch.
                // Whitespace-only input is not empty and is sent as it is.
                if (code.isEmpty()) {
                    activity.findViewById<TextInputLayout>(R.id.login_code_layout).error = activity.getString(R.string.global_required_field)
                } else {
                    activity.findViewById<TextInputLayout>(R.id.login_code_layout).isErrorEnabled = false

                    activity.lifecycleScope.launch {
                        activity.verify(code)
                    }
                }
            }
            else -> {
                activity.lifecycleScope.launch {
                    activity.resendCode()
                }
            }
        }
    }
}
