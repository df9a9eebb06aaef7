/*
 * Holds a session's account, property and local ids along with its platform and connectivity, with
 * defaults for every field; its one method derives an SDK version string from the platform.
 */
package com.zenratro.common.internal.models

import com.zenratro.common.enums.ConnectivityType
import com.zenratro.common.enums.PlatformType

internal data class Session(
    val accountId: Long = 0,
    val propertyId: Long = 0,
    val localSessionId: String = "",
    val platform: Multiplatform = Multiplatform(),
    val connectivityType: ConnectivityType = ConnectivityType.MOBILE,
    val ipHandling: Int = 0,
) {

    fun getSdkVersion(): String =
        when (platform.type) {
            PlatformType.ANDROID,
            PlatformType.NONE -> platform.version
            PlatformType.FLUTTER -> platform.version + " (1.11.3.1)"
        }
}
