/*
 * Declares module-internal storage for screen recordings, with flow-based reads that return
 * nullable results and suspending writes that add, remove or prune screenshots per screen.
 */
package com.zenratro.core.data.dao.realm

import com.zenratro.common.internal.models.ScreenInfo
import com.zenratro.core.data.models.ScreenRecording
import com.zenratro.core.data.models.realm.ScreenRecordingRealm
import io.realm.RealmList
import kotlinx.coroutines.flow.Flow

internal interface ScreenRecordingDao {

    fun getScreenRecording(screenId: Long): Flow<ScreenRecordingRealm?>

    fun getAllScreenRecording(): Flow<RealmList<ScreenRecordingRealm>?>

    suspend fun addScreenshotsToScreen(screens: List<ScreenInfo>, recordings: List<ScreenRecording>)

    suspend fun removeScreenRecording(screenId: Long, screenName: String)

    suspend fun removeAllScreenshotsExceptFirst(screenIds: List<Long>)
}
