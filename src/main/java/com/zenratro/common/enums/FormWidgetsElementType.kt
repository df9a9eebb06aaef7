/*
 * Widget kinds, each carrying a lowercase string value.
 */
package com.zenratro.common.enums

enum class FormWidgetsElementType(val value: String) {
    EDIT_TEXT("edittext"),

    BUTTON("button"),

    CHECKBOX("checkbox"),

    SWITCH("switch"),

    SWITCH_COMPAT("switchcompat"),

    RADIO_GROUP("radiogroup"),

    RADIO_BUTTON("radiobutton"),

    DATE_PICKER("datepicker"),

    IMAGE_VIEW("imageview"),

    IMAGE_BUTTON("imagebutton"),

    IMAGE_SWITCHER("imageswitcher"),

    TIME_PICKER_DIALOG("timepicker"),

    /**
     * Shares "datepicker" with DATE_PICKER, so a lookup by value cannot tell the dialog from the
     * widget; the time dialog above carries "timepicker".
     */
    DATE_PICKER_DIALOG("datepicker"),

    SEEK_BAR("seekbar"),

    SPINNER("spinner"),

    PROGRESS_BAR("progressbar"),
}
