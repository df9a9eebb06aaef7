/*
 * Value pair of a number and an optional tariff; data-class equality compares both.
 */
package model

/**
 * The selected number and its tariff, as SessionPrefs stores them; msisdn is the number.
 */
data class MsisdnHolder(val number: String, val tariff: String?) {
    val msisdn: String get() = number
}
