/*
 * Consent categories with no attached value, ALL and NONE beside three specific ones.
 */
package com.zenratro.common.enums

public enum class CustomerConsentType {
    ALL,
    NONE,
    RECORD_SCREEN,
    TRACK_SCREEN,
    TRACK_FORM,
}
