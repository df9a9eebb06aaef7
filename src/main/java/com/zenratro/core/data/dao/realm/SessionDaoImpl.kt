/*
 * Implements the session storage operations on the default Realm, opening a new instance for each
 * call and closing it through use. Writes run inside awaited transactions. Reads copy the objects
 * they find out of Realm, so callers can keep them after the instance is closed. Sessions are
 * found by their id field, or by the id of any screen they contain.
 */
package com.zenratro.core.data.dao.realm

import com.zenratro.common.internal.logic.Logger
import com.zenratro.core.data.models.realm.SessionRealm
import com.zenratro.core.data.models.realm.ScreenRealm
import io.realm.Realm
import io.realm.RealmList
import realm.executeTransactionAwait
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlin.io.use

internal class SessionDaoImpl(
    private val logger: Logger
) : SessionDao {
    /**
     * Appends the screen to the session's screens list. In the log, getOrNull keeps a screen with
     * fewer than two collections from throwing.
     */
    override suspend fun addScreenToSession(id: String, screen: ScreenRealm) {
        logger.log("💾 SessionDao::addScreenToSession method called -> sessionId: $id | screenName: ${screen.name} | aM: ${screen.collections.getOrNull(1)?.timeOffset} sE: ${screen.collections.getOrNull(0)?.timeOffset}-${screen.collections.getOrNull(0)?.data}")
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransactionAwait { transactionRealm ->
                val sessionRealm = transactionRealm.where(SessionRealm::class.java)
                    .equalTo("id", id)
                    .findFirst()

                // A missing session is only logged, so the screen is dropped without an exception.
                if (sessionRealm == null) {
                    logger.log("💾 🚨 Error SessionDao::addScreenToSession -> Session with id $id does not exist.")
                } else {
                    sessionRealm.screens.add(screen)
                    logger.log("💾 SessionDao::addScreenToSession session: ${sessionRealm.id} | screens[0]: ${sessionRealm.screens[0]?.name}")
                }
            }
        }
    }

    override suspend fun getLeadId(): String {
        return Realm.getDefaultInstance().use { realm ->
            val sessionRealm = realm.where(SessionRealm::class.java).findFirst()
            // Reads the first stored session, with no ordering applied. Returns an empty string
            // when there is no session or its leadId is null.
            sessionRealm?.leadId.orEmpty()
        }
    }

    override fun getSession(screenId: Long): SessionRealm? {
        return Realm.getDefaultInstance().use { realm ->
            val data = realm.where(SessionRealm::class.java)
                .equalTo("screens.id", screenId)
                .findFirst()?.let { sessionFromDb ->
                    realm.copyFromRealm(sessionFromDb)
                }
            logger.log("💾 SessionDao::getSession method called -> screenId: $screenId | SessionRealm: $data")
            data
        }
    }


    override fun filterSessionsById(sessionId: String): Flow<RealmList<SessionRealm>> = callbackFlow {
        // The Realm stays open until awaitClose returns, which happens when the collector cancels
        // or the channel closes.
        Realm.getDefaultInstance().use { realm ->
            val sessionRealm = RealmList<SessionRealm>()
            // Gathers every session except the one with sessionId as unmanaged copies. The flow
            // emits this single snapshot and does not react to later changes.
            val sessions = realm.copyFromRealm(
                realm.where(SessionRealm::class.java).notEqualTo("id", sessionId).findAll()
            )
            sessionRealm.addAll(
                sessions.subList(0, sessions.size)
            )

            trySend(sessionRealm)
            awaitClose { close() }
        }
    }

    /**
     * Deletes the matching session inside a transaction. An unknown id leaves the database
     * unchanged.
     */
    override suspend fun removeSession(sessionId: String) {
        logger.log("💾 SessionDao::removeSession -> sessionId: $sessionId")
        Realm.getDefaultInstance().use { realm: Realm ->
            realm.executeTransactionAwait { transactionRealm ->
                val sessionRealm = transactionRealm.where(SessionRealm::class.java)
                    .equalTo("id", sessionId)
                    .findFirst()

                // Check if the realmObject is not null before trying to delete it
                sessionRealm?.deleteFromRealm()
            }
        }
    }
}
