/*
 * Declares the session storage operations: reading the lead id, finding or filtering sessions,
 * removing a session and appending a screen to one.
 */
package com.zenratro.core.data.dao.realm

import com.zenratro.core.data.models.realm.ScreenRealm
import com.zenratro.core.data.models.realm.SessionRealm
import io.realm.RealmList
import kotlinx.coroutines.flow.Flow

internal interface SessionDao {
    suspend fun getLeadId(): String
    fun getSession(screenId: Long): SessionRealm?
    fun filterSessionsById(sessionId: String): Flow<RealmList<SessionRealm>>
    suspend fun removeSession(sessionId: String)
    suspend fun addScreenToSession(id: String, screen: ScreenRealm)
}
