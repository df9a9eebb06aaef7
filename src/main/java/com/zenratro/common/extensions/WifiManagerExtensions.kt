/*
 * Returns the connected network's SSID, replacing the platform's unknown-SSID placeholder with
 * UNKNOWN.
 */
package com.zenratro.common.extensions

import android.net.wifi.WifiManager

@Suppress("DEPRECATION")
fun WifiManager.deviceName(): String =
    connectionInfo.ssid.let {
        if (it.contains("<unknown ssid>")) "UNKNOWN" else it
    }
