/*
 * Holds the current consent list in one process-wide object that every holder shares.
 */
package com.zenratro.core.customerconsent

import com.zenratro.common.internal.models.CustomerConsent

internal object CustomerConsentMemoryDataSource {
    private val consents: MutableList<CustomerConsent> = mutableListOf()

    /**
     * Returns the backing list itself, so a later put changes what earlier callers see.
     */
    fun get(): List<CustomerConsent> = consents

    /**
     * Replaces the whole list: clear followed by addAll.
     */
    fun put(customerConsent: List<CustomerConsent>) {
        consents.clear()
        consents.addAll(customerConsent)
    }
}
