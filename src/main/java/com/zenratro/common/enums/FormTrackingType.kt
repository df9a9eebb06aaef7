/*
 * Form tracking modes ALL, NONE and CUSTOM, with no attached value.
 */
package com.zenratro.common.enums

enum class FormTrackingType {
    ALL,
    NONE,
    CUSTOM,
}
