/*
 * Goal currencies, each holding the string code that is sent.
 */
package com.zenratro.common.enums

/**
 * The currency of a goal's value; EMPTY sends none.
 */
enum class Currency(val value: String) {
    EMPTY("")
}
