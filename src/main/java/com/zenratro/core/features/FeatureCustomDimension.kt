/*
 * Saves a custom dimension against the first screen that ScreenInfoDataSource reports, then logs
 * the call.
 */
package com.zenratro.core.features

import com.zenratro.common.internal.logic.Logger
import com.zenratro.common.internal.logic.ScreenInfoDataSource
import com.zenratro.core.DecibelSdkCore
import com.zenratro.core.data.models.CustomDimension

internal class FeatureCustomDimension(
    private val coreSdk: DecibelSdkCore,
    private val screenInfoDataSource: ScreenInfoDataSource,
) {
    suspend fun sendCustomDimension(dimension: CustomDimension) {
        // If no screen info is available, the method returns without saving or logging anything.
        val screenInfo = screenInfoDataSource.get().values.firstOrNull() ?: return
        // A screen with an empty name gets nothing saved, but the call is still logged below.
        if (screenInfo.name.length > 0) {
            coreSdk.realmRepository.saveCollection(screenInfo.id, dimension)
        }
        coreSdk.logger.log("🧊 FeatureCustomDimension::sendCustomDimension method called -> screenName: ${screenInfo.name} | dimension: $dimension")
    }
}
