/*
 * Uploads one recorded screen of a previous session. It loads the screen's recording and returns
 * early when the recording or its screenshots are null. It then picks the collections to send and
 * passes them with the recording to uploadScreenInfo. The repository's filtered collections
 * replace the plain ones only when the recording holds exactly one screenshot.
 */
package com.zenratro.core.observers

import com.zenratro.core.data.models.realm.ScreenRealm
import com.zenratro.core.data.models.realm.ScreenRecordingRealm
import com.zenratro.core.data.models.realm.SessionRealm
import java.util.concurrent.TimeUnit

internal suspend fun UploadPreviousSessions.uploadScreenCoroutine(
    screenRealm: ScreenRealm,
    sessionRealm: SessionRealm,
    propertyId: Long,
) {
    val screenRecording = coreSdk.realmRepository.getScreenRecording(screenRealm.id)

    coreSdk.logger.log("⬅️ PreviousSessions::uploadScreen method called -> screenName: ${screenRealm.name} | screenshots count: ${screenRecording?.screenshots?.size}")

    // A null recording or a null screenshot list ends the call here, so nothing is uploaded for
    // this screen.
    val screenShots = screenRecording?.screenshots ?: return

    val filteredCollections = coreSdk.realmRepository.getCollections(screenRealm.id)
    coreSdk.logger.log("⬅️ PreviousSessions::uploadScreen info collections $filteredCollections")
    val collections = run {
        if (screenShots.size == 1) {
            // A null first screenshot falls through to the elvis below and keeps the unfiltered
            // collections.
            screenShots.first()?.let {
                // TimeUnit.SECONDS.toNanos(1) is 1,000,000,000, so focusTime is compared in
                // nanoseconds.
                if (it.focusTime <= TimeUnit.SECONDS.toNanos(1)) {
                    // A screen with a single screenshot shown for at most one second gets its collections filtered.
                    coreSdk.logger.log("⬅️ Fixed collections data for screenId: ${screenRealm.id} | before filter collections $filteredCollections")
                    val result = coreSdk.realmRepository.filterCollections(screenRealm.id)
                    coreSdk.logger.log("⬅️ Fixed collections data for screenId: ${screenRealm.id}| after filter collections $result")
                    result
                }
                else filteredCollections
            } ?: filteredCollections
        } else filteredCollections
    }

    uploadScreenInfo(sessionRealm, propertyId, screenRealm, collections, screenRecording)
}
