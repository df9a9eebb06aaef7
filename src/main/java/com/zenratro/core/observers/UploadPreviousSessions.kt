/*
 * Sends data left from earlier sessions to the backend, then clears what was sent from the Realm
 * store and from disk. `invoke` starts a pass on the io dispatcher that loads the sessions
 * returned by `filterSessions`, passes all their screen ids to `checkScreenChildrenToUpdate`, and
 * launches one background coroutine for each screen. `uploadScreenInfo` sends the session info
 * and, on an Expected result, goes on to `uploadScreenshots`. That method creates the video and,
 * on success, removes the screen, its recording and possibly its session, then deletes the
 * recording folder. Unexpected results are only logged, so the data stays where it is.
 */
package com.zenratro.core.observers

import com.zenratro.common.internal.logic.Result
import com.zenratro.core.DecibelSdkCore
import com.zenratro.core.data.models.realm.ScreenRealm
import com.zenratro.core.data.models.realm.ScreenRecordingRealm
import com.zenratro.core.data.models.realm.SessionRealm
import com.zenratro.core.ext.toSessionInfoData
import com.zenratro.core.ext.toVideoInfoDataBody
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds no state of its own; all reads and writes go through coreSdk, and all work is launched in
 * `sdkSession`, so callers do not wait for it.
 */
internal class UploadPreviousSessions(
    val coreSdk: DecibelSdkCore,
    private val sdkSession: CoroutineScope
) {

    private suspend fun uploadScreenshots(
        session: SessionRealm,
        screen: ScreenRealm,
        recording: ScreenRecordingRealm,
    ) {

        val videoInfoBody = session.toVideoInfoDataBody(recording)

        coreSdk.logger.log("⬅️ PreviousSessions::uploadScreen videoInfoDataBody $videoInfoBody")

        // Only an Expected result leads to cleanup; Unexpected is logged, and any other `Result`
        // case does nothing.
        val result = coreSdk.createVideo(videoInfoBody)
        when (result) {
            is Result.Expected -> {
                coreSdk.logger.log("⬅️ PreviousSessions::uploadVideo ${result.result.message}")

                // This runs only after createVideo succeeds. The screen and recording rows (and the
                // session row once no recording is left) go first, so a failed delete leaves files
                // behind but no rows.
                remove(screen.id, screen.name)
                removeScreenRecording(screen.id, screen.name, session)

                val videoFolder = File(recording.rootFilePath)
                // A folder that is already gone counts as deleted, so `folderIsDeleted` is false
                // only when `deleteRecursively` fails, which may leave part of the folder in
                // place.
                val folderIsDeleted = if (videoFolder.exists()) {
                    videoFolder.deleteRecursively()
                } else {
                    true
                }

                coreSdk.logger.log("⬅️ PreviousSessions::uploadVideo folderIsDeleted $folderIsDeleted")
            }
            is Result.Unexpected -> {
                coreSdk.logger.log("⬅️ PreviousSessions::uploadVideo errorcode: ${result.code} | message: ${result.message}")
            }

            else -> Unit
        }
    }

    /**
     * Returns at once; each screen gets its own coroutine on the background dispatcher, so the
     * order in which screens finish is not fixed.
     */
    private fun sendPreviousSessions(
        session: SessionRealm,
        propertyId: Long,
        screen: ScreenRealm
    ) {
        coreSdk.logger.log("⬅️ PreviousSessions::sendPreviousSessions method called")
        coreSdk.logger.log("⬅️ PreviousSessions::uploadScreen method called")
        sdkSession.launch(coreSdk.dispatchers.background) {
            uploadScreenCoroutine(screen, session, propertyId)
        }
    }

    /**
     * Makes two calls in order: the session info for this screen first, then the video, which is
     * tried only when the info call returns Expected.
     */
    suspend fun uploadScreenInfo(
        session: SessionRealm,
        propertyId: Long,
        screen: ScreenRealm,
        collections: String,
        recording: ScreenRecordingRealm
    ) {
        // The body combines the session with `propertyId`, this screen's id and `collections`,
        // which is passed on unchanged.
        val sessionInfo = session.toSessionInfoData(propertyId, screen.id, collections)
        when (val result = coreSdk.uploadSession(sessionInfo)) {
            is Result.Expected -> {
                coreSdk.logger.log("⬅️ PreviousSessions::uploadScreen info ${sessionInfo.asset} result ${result.result.status}")

                // The screen is removed only once its video is created, so a failed call leaves
                // it, its recording and its session for a later start.

                val videoInfoBody = session.toVideoInfoDataBody(recording)
                coreSdk.logger.log("⬅️ PreviousSessions::uploadScreen videoInfoDataBody $videoInfoBody")

                uploadScreenshots(session, screen, recording)
            }
            is Result.Unexpected -> {
                coreSdk.logger.log("⬅️ PreviousSessions::uploadScreenInfo errorcode: ${result.code} | message: ${result.message}")
            }

            else -> Unit
        }
    }

    private suspend fun removeScreenRecording(
        screenId: Long,
        screenName: String,
        session: SessionRealm
    ) {
        coreSdk.logger.log("⬅️ previous sessions remove screen recording " + "screenId $screenId " + "screenName $screenName")
        // The session is removed only after removeScreenRecording returns.
        // It goes only once no screen of it still has a recording to send.
        coreSdk.realmRepository.removeScreenRecording(screenId, screenName).also {
            // Runs after the recording is removed, so the screen just handled no longer counts.
            // For example, with screens A and B, removing A's recording leaves B's, so the session
            // stays; after B's is removed, the session goes. A session with no screens passes this
            // check as well.
            if (session.screens.none { coreSdk.realmRepository.getScreenRecording(it.id) != null })
                coreSdk.realmRepository.removeSession(session.id)
        }
    }

    private suspend fun remove(
        screenId: Long,
        screenName: String
    ) {
        coreSdk.logger.log("⬅️ previous sessions remove " + "screenId $screenId " + "screenName $screenName")
        // Drops only the screen row; its recording and session are handled by
        // `removeScreenRecording` afterwards.
        coreSdk.realmRepository.removeScreen(screenId, screenName)
    }

    operator fun invoke(
        sessionId: String,
        propertyId: Long
    ) {
        coreSdk.logger.log("⬅️ PreviousSessions::checkSessionsToBeSent method called -> sessionId: $sessionId")
        sdkSession.launch(coreSdk.dispatchers.io) {
            // Runs inside the io coroutine, so `invoke` itself does no repository work on the
            // caller's thread.
            val previousSessions = coreSdk.realmRepository.filterSessions(sessionId)
            coreSdk.logger.log("⬅️ PreviousSessions::checkSessionsToBeSent method called -> previous sessions: $previousSessions")
            val screens = mutableListOf<ScreenRealm>().also {
                previousSessions.forEach { session ->
                    it.addAll(session.screens)
                }
            }
            val screenIds = screens.map { screen -> screen.id }
            // Called once with the ids from all loaded sessions, before any screen upload is
            // launched.
            coreSdk.realmRepository.checkScreenChildrenToUpdate(screenIds)
            previousSessions.forEach { session ->
                coreSdk.logger.log("⬅️ PreviousSessions::checkSessionsToBeSent method called -> session id: ${session.id} |startDate: ${session.startDate} | screens: ${session.screens}")
                // A session with no screens launches nothing here and stays in the store.
                session.screens.forEach { screen ->
                    sendPreviousSessions(session, propertyId, screen)
                }
            }
        }
    }

}
