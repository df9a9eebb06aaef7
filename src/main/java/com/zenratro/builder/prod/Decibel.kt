/*
 * Holds one process-wide SDK, created from the default factory when this object first initializes.
 */
package com.zenratro.builder.prod

import androidx.annotation.Keep

import com.zenratro.buildercommon.DecibelSdk

internal object Decibel {

    @JvmField
    val sdkFactory: DecibelSdkFactory = DecibelSdkFactory.DefaultSdkFactory()

    @Keep
    @JvmField
    var sdk: DecibelSdk = sdkFactory.create()

}
