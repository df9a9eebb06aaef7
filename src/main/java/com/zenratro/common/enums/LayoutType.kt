/*
 * Layout kinds, each carrying the simple name of an Android layout class, plus OTHER.
 */
package com.zenratro.common.enums

enum class LayoutType(val value: String) {
    RELATIVE("RelativeLayout"),

    LINEAR("LinearLayout"),

    TABLE("TableLayout"),

    FRAME("FrameLayout"),

    GRID("GridLayout"),

    OTHER("");

}
