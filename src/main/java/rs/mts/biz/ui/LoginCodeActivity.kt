/*
 * Verifies a phone login with a one-time SMS code, either read automatically or typed into the
 * code field. onCreate picks an SMS reader, Google Play services' SmsRetriever or HMS
 * ReadSmsManager, and registers a broadcast receiver for it, kept in smsReceiver. It then wires
 * the code field and the verify and resend buttons. onSmsCodeReceived and verify both feed a code
 * into loginCoroutine. On success, onLoginSucceeded releases the receiver, stores the tokens and
 * number in SessionPrefs and calls handleLoginSuccess; onDestroy releases the receiver too,
 * whichever comes first.
 */
package rs.mts.biz.ui

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.callbacks.LoginCodeClickListener
import app.callbacks.BaseActivity
import app.callbacks.handleLoginSuccess
import app.callbacks.loginCoroutine
import app.callbacks.resendCodeCoroutine
import app.callbacks.LoginEditorActionListener
import app.callbacks.SmsCodeReceiver
import app.callbacks.SmsRetrievedReceiver
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.huawei.hms.api.HuaweiApiAvailability
import com.huawei.hms.support.sms.ReadSmsManager
import app.core2.SessionPrefs
import app.core.CallbackPair
import app.core.TaskHandler
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import api.SmsReceiver
import rs.mts.biz.R
import rs.mts.biz.domain.dto.AuthResponse

class LoginCodeActivity : BaseActivity() {
    companion object {
        const val DEFAULT_FLAGS = 0

        /**
         * Unregistering comes first, so the receiver gets no further broadcasts once login has
         * succeeded. The access token goes both into SessionPrefs.accessToken in memory and into
         * shared preferences. currentTariff is written as null, which removes that key.
         */
        @JvmStatic
        fun onLoginSucceeded(activity: LoginCodeActivity, response: AuthResponse) {
            activity.unregisterSmsReceiver()

            SessionPrefs.accessToken = response.accessToken
            // Three separate editors are applied one after another. apply writes to disk
            // asynchronously, but the in-memory preferences change at once, so reads right after
            // see the new values.
            SessionPrefs.sharedPreferences.edit().putString("accessToken", response.accessToken).apply()
            SessionPrefs.sharedPreferences.edit().putString("refreshToken", response.refreshToken).apply()
            SessionPrefs.sharedPreferences.edit().putString("currentNumber", activity.phoneNumber)
                    .putString("currentTariff", null)
                    .apply()

            activity.handleLoginSuccess(response)
        }

        /**
         * Launched in lifecycleScope rather than awaited, so the call returns at once and the
         * login is cancelled if the activity is destroyed first. The launched coroutine's own
         * scope is what loginCoroutine receives.
         */
        @JvmStatic
        fun onSmsCodeReceived(activity: LoginCodeActivity, code: String) {
            activity.lifecycleScope.launch { activity.loginCoroutine(this, code) }
        }

        /**
         * Like onSmsCodeReceived, this returns immediately and the resend runs in lifecycleScope.
         */
        @JvmStatic
        fun startCodeVerification(activity: LoginCodeActivity) {
            activity.lifecycleScope.launch { activity.resendCodeCoroutine(this) }
        }
    }

    lateinit var phoneNumber: String
    var smsReceiver: BroadcastReceiver? = null

    /**
     * These instance forms only forward to the companion functions, with this as the activity.
     */
    fun onLoginSucceeded(response: AuthResponse) = onLoginSucceeded(this, response)

    fun onSmsCodeReceived(code: String) = onSmsCodeReceived(this, code)

    fun startCodeVerification() = startCodeVerification(this)

    /** Runs the login coroutine with the code read from the code field. */
    suspend fun verify(code: String) {
        // coroutineScope makes verify suspend until loginCoroutine and every child it starts in
        // that scope have finished, and a failure there is rethrown to the caller.
        coroutineScope { loginCoroutine(this, code) }
    }

    /** Requests a new code through the resend coroutine. */
    suspend fun resendCode() {
        // Same waiting behaviour as verify, but for resendCodeCoroutine.
        coroutineScope { resendCodeCoroutine(this) }
    }

    /** TaskHandler kind 7: the SMS retriever did not start, so the code is typed by hand. */
    fun onTaskFailed() {
        // Only a warning is logged; the code field and buttons stay usable for typing the code.
        Log.w("LoginCodeActivity", "SMS retriever did not start")
    }

    // SDK 34 asks for the exported flag, which registerReceiver takes from Android 8 on.
    private fun registerReceiver(receiver: BroadcastReceiver, filter: IntentFilter, exported: Boolean) =
        if (Build.VERSION.SDK_INT >= 26) registerReceiver(receiver, filter, if (exported) Context.RECEIVER_EXPORTED else Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(receiver, filter)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a "phoneNumber" extra the activity finishes and returns before setContentView,
        // so no layout, receiver or listener is set up and phoneNumber stays uninitialised.
        phoneNumber = intent.getStringExtra("phoneNumber") ?: run {
            finish()
            return
        }

        setContentView(R.layout.activity_login_code)

        // Huawei devices with EMUI API above 10 read the code through HMS, all others through Google Play services
        if (!isHmsAvailable(this) || !isEmuiApiAboveTen()) {
            // Example: HMS reports available but the EMUI level is 10, so isEmuiApiAboveTen is
            // false and this Google branch runs. Only both checks passing leads to the HMS branch.
            val client = SmsRetriever.getClient(this)
            // The null check keeps a second receiver from being registered while one is already
            // held in smsReceiver.
            if (smsReceiver == null) {
                smsReceiver = SmsRetrievedReceiver(this).also { receiver ->
                    registerReceiver(receiver, IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"), true)
                }
            }
            // startSmsRetriever returns a Task; its completion is delivered on the main thread to
            // the TaskHandler built with this activity and 7.
            val task = client.startSmsRetriever()
            val listener = TaskHandler(this, 7)
            // Because of erasure, the cast is only checked against OnCompleteListener itself, not
            // its Void type argument.
            @Suppress("UNCHECKED_CAST")
            task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, listener as OnCompleteListener<Void>)
        } else {
            // The returned task's completion goes to the CallbackPair attached below.
            val task = ReadSmsManager.start(this)
            if (smsReceiver == null) {
                smsReceiver = SmsCodeReceiver(this).also { receiver ->
                    val filter = IntentFilter().apply { addAction("service.to.activity.transfer") }
                    // Not exported on API 26 and later, unlike the two SMS_RETRIEVED receivers, so
                    // broadcasts from other apps do not reach it.
                    registerReceiver(receiver, filter, false)
                }
            }

            val listener = CallbackPair(task, this)
            task.addOnCompleteListener(listener)

            // This SmsReceiver instance is registered on its own and is not stored in smsReceiver,
            // so unregisterSmsReceiver does not touch it.
            val intentFilter = IntentFilter("com.huawei.hms.auth.api.phone.SMS_RETRIEVED")
            registerReceiver(SmsReceiver(), intentFilter, true)
        }

        findViewById<MaterialToolbar>(R.id.login_code_toolbar).also { toolbar ->
            setSupportActionBar(toolbar)
            // supportActionBar is read after setSupportActionBar, so it refers to this toolbar.
            // The Up arrow shown here is handled by onOptionsItemSelected.
            supportActionBar?.let { bar ->
                bar.setDisplayShowTitleEnabled(false)
                bar.setDisplayHomeAsUpEnabled(true)
            }
        }

        findViewById<MaterialButton>(R.id.login_code_verify).also { button ->
            button.isEnabled = false
            // Both buttons use LoginCodeClickListener, differing only in the second argument: 0
            // here and 1 for resend.
            button.setOnClickListener(LoginCodeClickListener(this, 0))
        }

        findViewById<TextInputEditText>(R.id.login_code).also { field ->
            field.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Re-evaluated on every change: typing one digit enables verify, and deleting
                    // the last one disables it again.
                    findViewById<MaterialButton>(R.id.login_code_verify).isEnabled = !s.isNullOrEmpty()
                }
                override fun afterTextChanged(s: Editable?) { }
            })
            field.setOnEditorActionListener(LoginEditorActionListener(this, 1))
        }.apply {
            // The keyboard is requested with SHOW_IMPLICIT before requestFocus runs on the same
            // field. The request is skipped if the input method service is null.
            context.getSystemService(Context.INPUT_METHOD_SERVICE)?.let {
                (it as InputMethodManager).showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
            }
        }.requestFocus()

        findViewById<MaterialButton>(R.id.login_code_resend).also { button ->
            button.isEnabled = false
            button.setOnClickListener(LoginCodeClickListener(this, 1))
        }

        // Resending is allowed only after a short wait, unless a request is in progress
        lifecycleScope.launch {
            // delay suspends without blocking the main thread, and lifecycleScope cancels it if
            // the activity is destroyed within the 5000 ms.
            delay(5000)
            // Checked once: if the progress bar is visible at the 5 s mark, this coroutine leaves
            // resend disabled and does not look again.
            if (!findViewById<ProgressBar>(R.id.login_code_progress).isVisible) {
                findViewById<MaterialButton>(R.id.login_code_resend).isEnabled = true
            }
        }
    }

    fun isHmsAvailable(context: Context): Boolean {
        // Only the three listed status codes count as available; any other value gives false.
        val statusCode = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context)
        return listOf(0, 9004, 2).contains(statusCode)
    }

    /**
     * SystemProperties.getInt is reached through reflection. The property defaults to 0 when
     * unset, so devices without it get false, and any reflection failure also gives false. Either
     * way onCreate takes the Google branch. A level of 11 or more is needed, since 10 > 10 fails.
     */
    @SuppressLint("PrivateApi")
    fun isEmuiApiAboveTen(): Boolean {
        return try {
            val clazz = Class.forName("android.os.SystemProperties")
            val getInt = clazz.getDeclaredMethod("getInt", String::class.java, Int::class.javaPrimitiveType)
            // getInt is static, so the object passed to invoke is ignored.
            val value = getInt.invoke(clazz, "ro.build.hw_emui_api_level", 0) as Int
            value > 10
        } catch (ignored: Exception) {
            false
        }
    }

    /**
     * Exceptions from unregisterReceiver, such as for a receiver no longer registered, are
     * swallowed, and the field is cleared either way. Calling this twice, from onLoginSucceeded
     * and then onDestroy, therefore only unregisters once.
     */
    fun unregisterSmsReceiver() {
        try {
            smsReceiver?.let {
                unregisterReceiver(it)
            }
        } catch (ignored: Exception) {
        }
        smsReceiver = null
    }

    override fun onDestroy() {
        unregisterSmsReceiver()

        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's Up arrow closes this screen; other items go to the superclass.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
