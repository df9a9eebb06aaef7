/*
 * Wraps an HTTP status code as a text HttpError and stores it under the first known screen's id,
 * then logs it. If no screen info exists, it returns early without storing or logging.
 */
package com.zenratro.core.features

import com.zenratro.common.internal.logic.ScreenInfoDataSource
import com.zenratro.core.DecibelSdkCore
import com.zenratro.core.data.models.HttpError

internal class FeatureHttpError(
    private val coreSdk: DecibelSdkCore,
    private val screenInfoDataSource: ScreenInfoDataSource,
) {

    suspend fun sendHttpErrorInformation(statusCode: Int) {
        val httpError = HttpError(statusCode.toString())

        val screenInfo = screenInfoDataSource.get().values.firstOrNull() ?: return

        // A screen with an empty name skips storage but is still logged.
        if (screenInfo.name.isNotEmpty()) {
            coreSdk.realmRepository.saveCollection(screenInfo.id, httpError)
        }

        coreSdk.logger.log(
            "🐛 FeatureHttpError::sendHttpErrorInformation method called -> " +
                    "screenName: ${screenInfo.name} " +
                    "| statusCode: $statusCode"
        )
    }

}
