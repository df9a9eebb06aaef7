/*
 * Builds a Goal from a name plus an optional value and currency, then stores it under the id of
 * the first screen the screen-info source returns and logs the call. If there is no screen info,
 * nothing is stored or logged.
 */
package com.zenratro.core.features

import com.zenratro.common.enums.Currency
import com.zenratro.common.internal.logic.ScreenInfoDataSource
import com.zenratro.core.DecibelSdkCore
import com.zenratro.core.data.models.Goal

internal class FeatureGoal(
    private val coreSdk: DecibelSdkCore,
    private val screenInfoDataSource: ScreenInfoDataSource,
) {

    suspend fun sendGoalInformation(
        goalName: String,
        value: Double?,
        currency: Currency?,
    ) {
        val goal = Goal(goalName)
        // A value of exactly 0.0 counts as unset and leaves conv alone, but a null value is not
        // 0.0 and is assigned.
        if (value != 0.0) {
            goal.conv = value
        }
        if (currency != Currency.EMPTY) {
            goal.conc = currency?.value
        }

        val screenInfo = screenInfoDataSource.get().values.firstOrNull() ?: return

        // An unnamed screen is still logged, just not stored.
        if (screenInfo.name.isNotEmpty()) {
            coreSdk.realmRepository.saveCollection(screenInfo.id, goal)
        }

        coreSdk.logger.log(
            "🏆 FeatureGoal::sendGoalInformation method called -> " +
                    "screenName: ${screenInfo.name} " +
                    "| goalName: $goalName " +
                    "| value: $value " +
                    "| currency: $currency"
        )
    }

}
