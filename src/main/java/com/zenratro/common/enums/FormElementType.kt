/*
 * Form element kinds, each carrying a lowercase string value, with OTHER for kinds not named here.
 */
package com.zenratro.common.enums

enum class FormElementType(val value: String){
    TEXT("text"),

    BUTTON("button"),

    CHECKBOX("checkbox"),

    SWITCH("switch"),

    RADIO_GROUP("radiogroup"),

    RADIO_BUTTON("radiobutton"),

    DATE_PICKER("datepicker"),

    IMAGE_BUTTON("imagebutton"),

    SEEK_BAR("seekbar"),

    SPINNER("spinner"),

    PROGRESS_BAR("progressbar"),

    OTHER("other")
}
