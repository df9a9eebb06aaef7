/*
 * Keeps customer consent in memory and on disk in step. initialize loads saved consent into
 * memory, and if disk holds none it builds consent through update. update turns the requested
 * types and a flag into per-type entries and merges them with the in-memory list. It then writes
 * the result to memory first and disk second.
 */
package com.zenratro.core.customerconsent

import com.zenratro.common.enums.CustomerConsentType
import com.zenratro.common.internal.models.CustomerConsent
import com.zenratro.core.DecibelSdkCore

internal class CustomerConsentRepository(
    private val coreSdk: DecibelSdkCore,
    private val memoryDataSource: CustomerConsentMemoryDataSource,
    private val diskDataSource: CustomerConsentDiskDataSource
) {

    suspend fun update(customerConsentType: List<CustomerConsentType>, enabled: Boolean) {
        coreSdk.logger.log("CustomerConsentRepository.update method called with consent $customerConsentType and enabled $enabled")

        // Duplicates are dropped, and an empty request counts as ALL.
        val typesToUpdate = customerConsentType.distinct().ifEmpty { listOf(CustomerConsentType.ALL) }
        // Only concrete types become entries, because ALL and NONE act as markers.
        val customerConsentTypes = CustomerConsentType.values().filterNot { it == CustomerConsentType.ALL || it == CustomerConsentType.NONE }

        val newConsent = when {
            typesToUpdate.contains(CustomerConsentType.ALL) -> customerConsentTypes.map { CustomerConsent(it, enabled) }
            // NONE applies only when ALL is absent, and it disables every type whatever enabled
            // is: [NONE] with true gives every type false.
            typesToUpdate.contains(CustomerConsentType.NONE) -> customerConsentTypes.map { CustomerConsent(it, false) }
            else -> typesToUpdate.map { CustomerConsent(it, enabled) }
        }

        coreSdk.logger.log("new customer consent: $newConsent")

        // ALL or NONE replace the whole list. Otherwise the requested types are removed from
        // memory and added back with the new flag: current [A true, B true] with update([B],
        // false) gives [A true, B false].
        val result = if (typesToUpdate.contains(CustomerConsentType.ALL) || typesToUpdate.contains(CustomerConsentType.NONE)) {
            newConsent
        } else {
            memoryDataSource.get()
                .filterNot { consent -> customerConsentType.any { it == consent.type } }
                .plus(newConsent)
        }

        coreSdk.logger.log("final customer consent: $result")

        memoryDataSource.put(result)
        diskDataSource.put(result)
    }

    suspend fun initialize(customerConsentType: List<CustomerConsentType>, enabled: Boolean) {
        coreSdk.logger.log("CustomerConsentRepository.initialize method called with consent $customerConsentType and enabled $enabled")

        val savedCustomerConsent = diskDataSource.get()
        coreSdk.logger.log("saved customer consent: $savedCustomerConsent")

        // Saved consent takes precedence, so the arguments apply only when disk is empty.
        if (savedCustomerConsent.isEmpty()) {
            update(customerConsentType, enabled)
        } else {
            memoryDataSource.put(savedCustomerConsent)
        }

        coreSdk.logger.log("ProcessSession.customerConsent: ${CustomerConsentMemoryDataSource.get()}")
    }
}
