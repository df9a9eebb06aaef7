/*
 * Saves one screen's form analytics, read by screen name from the FeatureFormAnalytics maps and
 * stored under the id of the last screen with that name. Nothing is saved when no screen matches
 * or no form meta exists.
 */
package com.zenratro.core.features

import com.zenratro.core.data.models.CollectionType
import java.util.Date

internal suspend fun FeatureFormAnalytics.saveFormInformation(screenName: String) {
    val screenId = screenInfoDataSource.get().values
        .lastOrNull { it.name == screenName }
        ?.id ?: return
    // A screen whose form is not tracked has nothing to save.
    if (formMetas[screenName] == null) return

    coreSdk.realmRepository.saveCollection(screenId, formMetas[screenName] as CollectionType)
    coreSdk.realmRepository.saveCollection(screenId, formViews[screenName] as CollectionType)
    // Fields still focused get their end time and duration closed now
    fieldViews[screenName]
        ?.filter { it.`in` > 0 }
        ?.map {
            // An end time before the start means the field is still focused, so it ends now and
            // the span is added to ti: a start of 5000 closed at 8000 adds 3000.
            if (it.et < it.st) {
                it.et = Date().time
                it.ti += it.et.minus(it.st)
            }
            it
        }
        ?.let { coreSdk.realmRepository.saveCollections(screenId, it) }

    // Errors are skipped only when the error map is empty for all screens; field errors are still
    // saved when this screen has no form error.
    if (formViewErrors.isEmpty()) return
    formViewErrors[screenName]?.let { coreSdk.realmRepository.saveCollection(screenId, it) }
    coreSdk.realmRepository.saveCollections(
        screenId,
        fieldViewErrors[screenName].orEmpty()
    )
}
