/*
 * Screen kinds, each carrying a lowercase string value, including "undefined".
 */
package com.zenratro.common.enums

enum class ScreenType(val value: String) {

    ACTIVITY("activity"),

    FLUTTER("flutter"),

    FRAGMENT("fragment"),

    UNDEFINED("undefined")
}
