/*
 * Holds process-wide MultiDex state. The VM check is computed once, on first use, and install
 * calls MultiDex.install only the first time a given apk file is passed in.
 */
package rs.mts.biz

import android.content.Context
import androidx.multidex.MultiDex
import java.io.File

/**
 * What App.attachBaseContext reads of MultiDex: whether the VM loads secondary dex files itself
 * (ART, VM version 2.1 and above), the apks installed so far, and the install, which MultiDex's
 * own install does.
 */
internal object MultiDexState {
    val installedApks: MutableSet<File> = HashSet()

    /**
     * Example: "2.1.0" yields major 2 and minor 1, so the VM is capable; "1.6.0" is not; a missing
     * or unparsable version gives false.
     */
    val vmCapable: Boolean = Regex("(\\d+)\\.(\\d+)").find(System.getProperty("java.vm.version") ?: "")
        ?.destructured?.let { (major, minor) -> major.toInt() > 2 || major.toInt() == 2 && minor.toInt() >= 1 } ?: false

    fun install(context: Context, sourceApk: File, dataDir: File, secondaryFolderName: String, prefsKeyPrefix: String, reinstall: Boolean) {
        if (installedApks.add(sourceApk)) MultiDex.install(context)
    }
}
