/*
 * Builds a Realm session record for the current session, stamps it with the current time, and
 * attaches it to the session's customer account through the customer DAO. Any exception is logged
 * rather than thrown.
 */
package com.zenratro.core.data.repository

import com.zenratro.core.data.dao.realm.CustomerDaoImpl
import com.zenratro.core.data.models.realm.SessionRealm
import java.util.Date

internal class SaveSessionCoroutine(
    private val repository: RealmRepository,
) {

    suspend fun run() {
        try {
            val session = repository.sessionDataSource.get()
            val localSessionId = session.localSessionId
            repository.logger.log(
                "\uD83D\uDCBE RealmStack::saveSession localSessionId: $localSessionId size: ${localSessionId.length}"
            )
            // Only the id and start date are set, so leadId, ipHandling and screens keep their
            // defaults.
            val sessionRealm = SessionRealm(localSessionId).apply {
                startDate = Date()
            }
            CustomerDaoImpl(repository.logger).addSessionToCustomer(session.accountId, sessionRealm)
        } catch (e: Exception) {
            repository.logger.log("\uD83D\uDCBE REALM STACK SaveSession", e)
        }
    }
}
