/*
 * Inclusive ranges over 0 to 359, with the upright case split in two; 45, 135, 225 and 315 each
 * lie in two ranges.
 */
package com.zenratro.common.enums

enum class DeviceOrientation(val range: ClosedRange<Int>) {
    VT2B_FIRST(IntRange(0, 45)),
    VT2B_SECOND(IntRange(315, 359)),
    HL2R(IntRange(45, 135)),
    VB2T(IntRange(135, 225)),
    HR2L(IntRange(225, 315)),
}
