/*
 * Declares Realm-backed customer storage keyed by account id. Lookups return Flows with nullable
 * values, and writes are suspending calls that save a customer or attach consent or a session to
 * one.
 */
package com.zenratro.core.data.dao.realm

import com.zenratro.core.data.models.realm.CustomerConsentRealm
import com.zenratro.core.data.models.realm.CustomerRealm
import com.zenratro.core.data.models.realm.SessionRealm
import io.realm.RealmList
import kotlinx.coroutines.flow.Flow

internal interface CustomerDao {

    /**
     * Matches on both the account and the property id.
     */
    fun findCustomer(accountId: Long, propertyId: Long): Flow<CustomerRealm?>

    fun getConsentForCustomer(accountId: Long): Flow<RealmList<CustomerConsentRealm>?>

    suspend fun saveCustomer(customer: CustomerRealm)

    suspend fun addConsentForCustomer(accountId: Long, consent: RealmList<CustomerConsentRealm>)

    suspend fun addSessionToCustomer(accountId: Long, session: SessionRealm)

}
