/*
 * Builds a serializable snapshot of the running app and device: app version, OS release and API
 * level, launch count, platform, form factor, device name, connection type and screen width by
 * height. Only sV and o must be passed in. Every other field has a default that is computed each
 * time an instance is created, from Build, FeatureLifecycle, NetworkStack and the application
 * returned by ApplicationProvider, so each instance reflects the state at that moment.
 */
package com.zenratro.core.features

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.zenratro.common.constants.Constants
import com.zenratro.common.enums.DeviceType
import com.zenratro.common.extensions.screenHeight
import com.zenratro.common.extensions.screenWidth
import com.zenratro.common.extensions.isTablet
import com.zenratro.common.internal.logic.providers.ApplicationProvider
import com.zenratro.core.networking.NetworkStack
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Short SerialName keys set the property names used in the serialized output.
 */
@Serializable
internal data class FeatureAppMisc(
    @SerialName("aV") val aV: String = ApplicationProvider.getApplication()?.let { context ->
        try {
            // Looks up the app's own package to read its version name.
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            // A missing package, like a null versionName, falls through to the placeholder version
            // string.
            null
        }
    } ?: "UNAVAILABLE_APP_VERSION",
    @SerialName("sV") val sV: String,
    @SerialName("o") val o: String,
    @SerialName("os") val os: String = "${Build.VERSION.RELEASE} (API level ${Build.VERSION.SDK_INT})",
    @SerialName("aL") val aL: Int = FeatureLifecycle.appLaunches,
    @SerialName("dF") val dF: String = Constants.ANDROID,
    @SerialName("dT") val dT: String = if ((ApplicationProvider.getApplication() as Context).isTablet()) DeviceType.TABLET.value else DeviceType.PHONE.value,
    @SerialName("d") val d: String = Build.DEVICE,
    @SerialName("cT") val cT: String = NetworkStack.getConnectionType(ApplicationProvider.getApplication() as Context).value,
    @SerialName("ss") val ss: String = "${(ApplicationProvider.getApplication() as Context).screenWidth}x${(ApplicationProvider.getApplication() as Context).screenHeight}",
)
