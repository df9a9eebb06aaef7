/*
 * Defines the local storage operations for customers, consent, sessions, screens, screen
 * recordings, screenshots and collected data. Every operation is a suspend function, so it must be
 * called from a coroutine. Screens are addressed by Long ids and sessions by String ids.
 * Collections are read back as a String rather than as typed objects. Save calls cover each stage
 * of a screen, from misc app data and collections to the screen's end, and remove calls drop
 * screens, recordings and sessions.
 */
package com.zenratro.core.data.repository

import com.zenratro.common.internal.models.Customer
import com.zenratro.common.internal.models.CustomerConsent
import com.zenratro.common.internal.models.ScreenInfo
import com.zenratro.core.data.models.Attention
import com.zenratro.core.data.models.CollectionType
import com.zenratro.core.data.models.ScreenRecording
import com.zenratro.core.data.models.realm.ScreenRecordingRealm
import com.zenratro.core.data.models.realm.SessionRealm

internal interface DbRepository {

    suspend fun checkScreenChildrenToUpdate(screenIds: List<Long>)

    suspend fun filterCollections(screenId: Long): String

    suspend fun filterSessions(sessionId: String): List<SessionRealm>

    suspend fun getAllScreenRecording(): List<ScreenRecordingRealm>?

    suspend fun getCollections(screenId: Long): String

    suspend fun getCustomerConsent(): List<CustomerConsent>

    suspend fun getLeadId(): String

    suspend fun getScreenRecording(screenId: Long): ScreenRecordingRealm?

    suspend fun getScreenStartTime(screenId: Long): Long?

    suspend fun getSession(screenId: Long): SessionRealm?

    suspend fun removeAllScreenshotsExceptFirst(screenIds: List<Long>)

    suspend fun removeScreen(screenId: Long, screenName: String)

    suspend fun removeScreenRecording(screenId: Long, screenName: String)

    suspend fun removeSession(sessionId: String)

    suspend fun saveAppMiscToScreen(
        screenId: Long,
        screenName: String,
        screenIndex: Int,
        screenOrientation: String,
        startTime: Long,
        sdkVersion: String
    )

    suspend fun saveCollection(screenId: Long, collection: CollectionType)

    /**
     * Saves collections for a single screen, while the overload below takes several screen ids and
     * a map from screen id to that screen's collection types.
     */
    suspend fun saveCollections(
        screenId: Long,
        collectionTypes: List<CollectionType>
    )

    suspend fun saveCollections(
        screenIds: List<@JvmSuppressWildcards Long>,
        collectionTypes: Map<Long, List<CollectionType>>
    )

    suspend fun saveCustomer(customer: Customer)

    suspend fun saveCustomerConsent(consent: List<@JvmSuppressWildcards CustomerConsent>)

    suspend fun saveEndScreen(screenId: Long, screenName: String)

    suspend fun saveScreenshots(
        screensInfo: List<@JvmSuppressWildcards ScreenInfo>,
        screenRecordings: List<@JvmSuppressWildcards ScreenRecording>
    )

    suspend fun saveScrollAttention(screenId: Long, scrollAttention: List<Attention>)

    suspend fun saveSession(customer: Customer, leadId: String)
}
