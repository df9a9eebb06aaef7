/*
 * Maps an integer code to an OrientationType: 1, 2 and 3 are mapped explicitly, and any other
 * value gives VT2B.
 */
package com.zenratro.core.ext

import com.zenratro.common.enums.OrientationType

internal fun Int.toOrientationType(): OrientationType {
    return when (this) {
        1 -> OrientationType.HR2L
        2 -> OrientationType.VB2T
        3 -> OrientationType.HL2R
        else -> OrientationType.VT2B
    }
}
