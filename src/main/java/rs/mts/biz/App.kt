/*
 * Sets up the Android application process. attachBaseContext, which Android calls before onCreate,
 * installs secondary dex files through MultiDexState unless the VM already supports multidex.
 * onCreate then publishes the instance, prepares shared preferences and initializes Decibel.sdk
 * with track-screen consent. updateConsent reads a preference flag to switch record-screen
 * consent, so it needs the preferences and SDK that onCreate sets up.
 */
package rs.mts.biz

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log
import com.zenratro.builder.prod.Decibel
import com.zenratro.common.enums.CustomerConsentType
import com.zenratro.common.enums.PlatformType
import com.zenratro.common.internal.models.Customer
import com.zenratro.common.internal.models.Multiplatform
import java.io.File
import java.util.Collections
import app.core2.SessionPrefs

class App : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installs secondary dex files unless the VM supports multidex natively
        val installedApks: Set<File> = MultiDexState.installedApks
        Log.i("MultiDex", "Installing application")
        val message = if (MultiDexState.vmCapable) {
            "VM has multidex support, MultiDex support library is disabled."
        } else {
            try {
                val applicationInfo: ApplicationInfo? = try {
                    getApplicationInfo()
                } catch (e: RuntimeException) {
                    Log.w(
                        "MultiDex",
                        "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
                        e
                    )
                    null
                }
                if (applicationInfo == null) {
                    Log.i(
                        "MultiDex",
                        "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled."
                    )
                    // Returns from attachBaseContext itself, so the closing log line is not
                    // written.
                    return
                }
                MultiDexState.install(
                    this,
                    File(applicationInfo.sourceDir),
                    File(applicationInfo.dataDir),
                    "secondary-dexes",
                    "",
                    true
                )
                "install done"
            } catch (e: Exception) {
                Log.e("MultiDex", "MultiDex installation failure", e)
                // Any failure, including one from install, aborts startup as a RuntimeException
                // carrying only the original message.
                throw RuntimeException("MultiDex installation failed (" + e.message + ").")
            }
        }
        Log.i("MultiDex", message)
    }

    /**
     * When the consentEnabled flag is missing, getBoolean's default of false disables
     * record-screen consent; the flag is read again on each call.
     */
    fun updateConsent() {
        if (SessionPrefs.sharedPreferences.getBoolean("consentEnabled", false)) {
            Decibel.sdk.enableUserConsent(Collections.singletonList(CustomerConsentType.RECORD_SCREEN))
        } else {
            Decibel.sdk.disableUserConsent(Collections.singletonList(CustomerConsentType.RECORD_SCREEN))
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Set before the other steps, so App.instance is already assigned while they run.
        instance = this

        // Keeps preferences already assigned to SessionPrefs; otherwise it opens the file named
        // like the platform default, <package>_preferences.
        if (!SessionPrefs.isPrefsInitialized()) {
            SessionPrefs.sharedPreferences = getSharedPreferences("${packageName}_preferences", Context.MODE_PRIVATE)
        }

        val customerId = 0L
        val projectId = 0L

        Decibel.sdk.initialize(
            Customer(customerId, projectId),
            Collections.singletonList(CustomerConsentType.TRACK_SCREEN),
            Multiplatform(PlatformType.ANDROID)
        )
    }

    companion object {

        /**
         * Reading instance before onCreate throws UninitializedPropertyAccessException. JvmStatic
         * exposes a static getter to Java callers, and only App can set the value.
         */
        @JvmStatic
        lateinit var instance: App private set
    }
}
