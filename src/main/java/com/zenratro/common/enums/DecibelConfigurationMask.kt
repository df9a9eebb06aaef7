/*
 * Pairs each mask option with a View class; NO_MASK reuses TextView's class, so the class value
 * alone does not tell it apart from TEXT_VIEW.
 */
package com.zenratro.common.enums

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

public enum class DecibelConfigurationMask(val value: Class<out View>) {
    TEXT_VIEW(TextView::class.java),
    EDIT_TEXT(EditText::class.java),
    IMAGE_VIEW(ImageView::class.java),
    WEB_VIEW(WebView::class.java),
    NO_MASK(TextView::class.java)
}
