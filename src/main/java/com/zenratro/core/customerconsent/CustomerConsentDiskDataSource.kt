/*
 * Stores and reads the consent list through RealmRepository. put passes the given list on
 * unchanged, and get returns whatever the repository last saved.
 */
package com.zenratro.core.customerconsent

import com.zenratro.common.internal.models.CustomerConsent
import com.zenratro.core.data.repository.RealmRepository

internal class CustomerConsentDiskDataSource internal constructor(
    private val repository: RealmRepository
) {

    suspend fun get(): List<CustomerConsent> {
        return repository.getCustomerConsent()
    }

    suspend fun put(customerConsent: List<CustomerConsent>) {
        repository.saveCustomerConsent(customerConsent)
    }
}
