/*
 * Patch kinds, each carrying a string value; the values mix whole words, hyphenated names and
 * short codes such as "aM" or "tB", so match on the value field, not the constant name.
 */
package com.zenratro.common.enums

enum class PatchType(val value: String) {

    GOAL("goal"),

    APPLICATION_ERROR("applicationError"),

    DIMENSION("dimension"),

    APP_MISC("aM"),

    CONNECTION_TYPE("cT"),

    CRASH("crash"),

    FORM_ELEMENT("form-element"),

    FORM_META("form-meta"),

    FORM_VIEW("form-view"),

    FIELD_VIEW("field-view"),

    FORM_VIEW_ERROR("form-view-error"),

    FIELD_VIEW_ERROR("field-view-error"),

    HTTP_ERROR("httperror"),

    INTERNAL_HTTP_ERROR("internal-httperror"),

    TOUCH_END("tE"),

    TOUCH_MOVE("tM"),

    TOUCH_BEGIN("tB"),

    /**
     * Unlike every other value here, this one starts with a capital letter.
     */
    TOUCH_NOT_STARTED("NotStarted"),

    SAMPLING_STATUS("samplingStatus"),

    SCREEN_END("aE"),
    SCREEN_START("screen"),
    PERFORMANCE("performance"),
    SCROLL_ATTENTION("scroll")

}
