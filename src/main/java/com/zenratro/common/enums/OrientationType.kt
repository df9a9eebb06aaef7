/*
 * Four orientations, each carrying a lowercase code string.
 */
package com.zenratro.common.enums

enum class OrientationType(val value: String){
    VT2B("vt2b"),

    HL2R("hl2r"),

    VB2T("vb2t"),

    HR2L("hr2l")
}
