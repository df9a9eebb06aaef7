/*
 * Renders a byte array as a lowercase hex string with two digits per byte and no separator, so
 * bytes 0x0A and 0xFF give "0aff".
 */
package com.zenratro.common.extensions

fun ByteArray.toHex() = joinToString(separator = "") { String.format("%02x", it) }
