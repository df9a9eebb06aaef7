/*
 * Reads and writes customer records in the default Realm, matched by account and property ids.
 * Each method opens its own Realm instance and closes it through use. The two reads emit one
 * detached snapshot through a callbackFlow and keep the instance open until the collector cancels.
 * The writes run inside a suspending transaction. Sessions and consents attach to the first
 * customer found by accountId alone, so that customer must already be saved.
 */
package com.zenratro.core.data.dao.realm

import com.zenratro.common.internal.logic.Logger
import com.zenratro.core.data.models.realm.CustomerConsentRealm
import com.zenratro.core.data.models.realm.CustomerRealm
import com.zenratro.core.data.models.realm.SessionRealm
import io.realm.Realm
import io.realm.RealmList
import realm.executeTransactionAwait
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class CustomerDaoImpl(
    private val logger: Logger
) : CustomerDao {

    override fun findCustomer(accountId: Long, propertyId: Long): Flow<CustomerRealm?> =
        callbackFlow {
            val realm: Realm = Realm.getDefaultInstance()

            realm.use {
                // Refresh first so the query sees transactions committed on other threads before
                // the snapshot is taken.
                realm.refresh()
                val customer = realm.where(CustomerRealm::class.java)
                    .equalTo("accountId", accountId)
                    .equalTo("propertyId", propertyId)
                    .findFirst()
                // Copy the object out of Realm so the emitted value stays usable after this
                // instance closes; null is emitted when no customer matches.
                trySend(customer?.let { realm.copyFromRealm(it) })
                awaitClose { close() }
            }
        }

    override suspend fun saveCustomer(customer: CustomerRealm) {
        logger.log("💾 CustomerDao::saveCustomer method called")

        val realm: Realm = Realm.getDefaultInstance()

        realm.use {
            // Only the id, accountId and propertyId are stored; any sessions or consents on the
            // argument are not copied into the new object.
            realm.executeTransactionAwait { realmTransaction ->
                val newCustomer = realmTransaction.createObject(
                    CustomerRealm::class.java,
                    customer.id
                )
                newCustomer.accountId = customer.accountId
                newCustomer.propertyId = customer.propertyId
            }
        }
    }

    override suspend fun addSessionToCustomer(accountId: Long, session: SessionRealm) {
        logger.log("💾 CustomerDao::addSessionToCustomer method called")

        val realm: Realm = Realm.getDefaultInstance()

        realm.use {
            realm.executeTransactionAwait { realmTransaction ->
                realmTransaction.where(CustomerRealm::class.java)
                    .equalTo("accountId", accountId).findFirst()?.let { customer ->
                        customer.sessions.add(session)
                        // Returning true keeps the let result non-null, so the logging branch
                        // below runs only when no customer has this accountId.
                        true
                    } ?: run {
                    logger.log("💾 🚨 Error addSessionToCustomer -> Customer with accountId $accountId does not exist.")
                }
            }
        }
    }

    override fun getConsentForCustomer(accountId: Long): Flow<RealmList<CustomerConsentRealm>?> =
        callbackFlow {
            val realm: Realm = Realm.getDefaultInstance()
            realm.use {
                realm.refresh()
                val customer = realm.where(CustomerRealm::class.java)
                    .equalTo("accountId", accountId)
                    .findFirst()

                trySend(customer?.let {
                    // The consents are copied out and wrapped in a new unmanaged RealmList, so the
                    // emitted list is not tied to the Realm instance that closes later.
                    RealmList(*realm.copyFromRealm(it.consents).toTypedArray())
                })
                awaitClose { close() }

            }
        }

    override suspend fun addConsentForCustomer(
        accountId: Long,
        consent: RealmList<CustomerConsentRealm>
    ) {
        val realm: Realm = Realm.getDefaultInstance()
        realm.use {
            realm.executeTransactionAwait { realmTransaction ->
                realmTransaction.where(CustomerRealm::class.java)
                    .equalTo("accountId", accountId).findFirst()?.let { customer ->
                        customer.consents?.clear()
                        customer.consents?.addAll(consent)
                    }
            }
        }
    }
}
