/*
 * Collects a phone number and starts a code request for it. The send button stays disabled until
 * the field has text. A click, or the keyboard action handled by LoginEditorActionListener, passes
 * the typed number to sendCode, which forwards it to sendCodeLoader. On create the phone field
 * asks for the soft keyboard and takes focus.
 */
package rs.mts.biz.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import app.callbacks.AppUpdateActivity
import app.callbacks.LoginEditorActionListener
import app.callbacks.sendCodeLoader
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import rs.mts.biz.R

class LoginActivity : AppUpdateActivity() {

    companion object {

        const val PLACEHOLDER_INDEX = 0

        /**
         * Forwards the phone number to sendCodeLoader unchanged; the text is not validated on the
         * way.
         */
        fun LoginActivity.sendCode(phone: String) {
            sendCodeLoader(phone)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        findViewById<MaterialButton>(R.id.login_send_code).isEnabled = false
        findViewById<MaterialButton>(R.id.login_send_code).setOnClickListener {
            sendCode(findViewById<TextInputEditText>(R.id.login_phone).text.toString())
        }

        findViewById<TextInputEditText>(R.id.login_phone).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) { }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Checked on every edit, so clearing the field disables the button again. Any
                // non-empty text enables it, with no format check.
                findViewById<MaterialButton>(R.id.login_send_code).isEnabled = s != null && s.isNotEmpty()
            }

        })
        findViewById<TextInputEditText>(R.id.login_phone).setOnEditorActionListener(LoginEditorActionListener(this, 0))

        (findViewById<TextInputEditText>(R.id.login_phone)?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.showSoftInput(
                findViewById<TextInputEditText>(R.id.login_phone),
                InputMethodManager.SHOW_IMPLICIT
        )
        findViewById<TextInputEditText>(R.id.login_phone).requestFocus()
    }

    /**
     * Calls the hidden SystemProperties.getInt through reflection to read
     * "ro.build.hw_emui_api_level", which defaults to 0 when unset. It returns true only for
     * values above 10, and any reflection failure returns false. The class is passed as the
     * receiver, but a static method ignores it.
     */
    @SuppressLint("PrivateApi")
    fun isEmuiApiLevelAboveTen(): Boolean = try {
        val cls = Class.forName("android.os.SystemProperties")
        val m = cls.getDeclaredMethod("getInt", String::class.java, Int::class.javaPrimitiveType)

        val version = m.invoke(cls, "ro.build.hw_emui_api_level", 0) as Int
        version > 10
    } catch (e: Exception) {
        false
    }

}
