package com.zenratro.core.form

import android.view.View
import com.zenratro.common.extensions.hasFormElementType
import com.zenratro.common.internal.logic.Logger
import com.zenratro.core.data.models.FieldView

/**
 * Wraps one view and the FieldView that all of its listeners write timing data into.
 */
open class BaseFormElement<T>(
    val view: View,
    val fieldView: FieldView,
    private val logger: Logger
) {

    fun getMessage(
        methodName: String, items: Map<String, Any?> = mutableMapOf(), otherText: String = ""
    ): String {
        // The items and otherText appear only when items is non-empty, so otherText is dropped
        // otherwise. For example, getMessage("x", mapOf("a" to 1), "t") gives "... x method called
        // -> t a: 1 | ".
        var message = "\uD83D\uDCCB FeatureFormAnalytics::$methodName method called"
        if (items.isNotEmpty()) {
            message += " -> $otherText "
            for ((key, value) in items) {
                message += "$key: $value | "
            }
        }

        return message
    }

    /**
    Enable focus change listener for capturing the time spent in the focus, calculating total time of interaction time
     @see FormEditTextElement, FormSeekBarElement, FormCheckboxElement, FormRadioButtonElement, FormSwitchElement
     Responsible for all the inputs capturing the focus time of interaction time...
     */
    fun enableFocusChangeListener() {
        logger.log(getMessage("enableFocusChangeListener"))
        // This replaces any focus listener already set on the view.
        view.setOnFocusChangeListener { _, hasFocus ->
            logger.log(
                getMessage(
                    "enableFocusChangeListener",
                    mutableMapOf("${fieldView.s} focusChange" to hasFocus, "type" to view.hasFormElementType())
                )
            )
            // A single timestamp per event keeps st and et comparable.
            val currentTime = System.currentTimeMillis()
            if (hasFocus) {
                // Focus is received
                fieldView.st = currentTime
                fieldView.`in` += 1 // Counts focus gains
            } else {
                // Focus is lost
                fieldView.et = currentTime
                // For example, focus gained at 1000 and lost at 4000 adds 3000 ms to ti. ti keeps
                // growing across repeated focus spans.
                fieldView.ti = fieldView.ti + (fieldView.et - fieldView.st) // Total time spent
            }
        }
    }

    /**
     * Enables a listener of the form element
     * @see FormEditTextElement, FormSeekBarElement, FormCheckboxElement, FormRadioButtonElement, FormSwitchElement
     * Overridden by the subclasses to apply the respective listeners of the form element
     */
    open fun enableListeners() {

    }

    /**
     * Removes a listener from the form element
     * @see FormEditTextElement, FormSeekBarElement, FormCheckboxElement, FormRadioButtonElement, FormSwitchElement
     * Meant to be overridden by the subclasses; does nothing by default
     */
    open fun removeListeners() {

    }

}
