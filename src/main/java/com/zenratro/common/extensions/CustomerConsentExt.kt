/*
 * Answers whether a list of customer consents grants screen recording, form tracking or screen
 * tracking. Each check scans for an enabled entry of the matching type, and an empty list grants
 * nothing. Screen tracking is also granted by either of the other two consents.
 */
package com.zenratro.common.extensions

import com.zenratro.common.enums.CustomerConsentType
import com.zenratro.common.internal.models.CustomerConsent

internal fun List<CustomerConsent>.acceptScreenRecording(): Boolean {
    return if (this.isEmpty()) {
        false
    } else {
        for (element in this) {
            // Duplicate entries of one type are tolerated, because any single enabled one is
            // enough to return true.
            if (element.type == CustomerConsentType.RECORD_SCREEN && element.enabled) {
                return true
            }
        }
        false
    }
}

internal fun List<CustomerConsent>.acceptFormTracking(): Boolean {
    return if (this.isEmpty()) {
        false
    } else {
        for (element in this) {
            if (element.type == CustomerConsentType.TRACK_FORM && element.enabled) {
                return true
            }
        }
        false
    }
}

internal fun List<CustomerConsent>.acceptScreenTracking(): Boolean {
    // A list holding only an enabled RECORD_SCREEN entry returns true here with no TRACK_SCREEN
    // entry at all. A list with just a disabled TRACK_SCREEN entry returns false.
    return if (acceptScreenRecording() || acceptFormTracking()) {
        true
    } else {
        if (this.isEmpty()) {
            false
        } else {
            for (element in this) {
                if (element.type == CustomerConsentType.TRACK_SCREEN && element.enabled) {
                    return true
                }
            }
            false
        }
    }
}
