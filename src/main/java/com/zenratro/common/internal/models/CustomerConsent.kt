/*
 * Records whether one consent type is enabled, compared by value.
 */
package com.zenratro.common.internal.models

import com.zenratro.common.enums.CustomerConsentType

internal data class CustomerConsent(
    val type: CustomerConsentType,
    val enabled: Boolean
)
