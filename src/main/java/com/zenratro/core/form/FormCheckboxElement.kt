package com.zenratro.core.form

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import com.zenratro.common.internal.logic.Logger
import com.zenratro.core.data.models.FieldView

/**
 * The view must be a CheckBox by the time enableListeners runs, or the cast throws
 * ClassCastException.
 */
class FormCheckboxElement(
    view: View,
    fieldView: FieldView,
    private val logger: Logger
) : BaseFormElement<String>(view, fieldView, logger) {

    /**
     * Focus tracking starts at construction, but checked-change tracking starts only after
     * enableListeners.
     */
    init {
        logger.log(getMessage("FormCheckbox-init"))
        enableFocusChangeListener()
    }

    override fun enableListeners() {
        bindCheckedChangeListener()
    }

    /**
     * Bind the checked change listener to the Checkbox view, everytime when its value changed
     * wrote some duration time
     * @see enableOnCheckedChangeListener
     */
    private fun bindCheckedChangeListener() {
        val checkbox = view as CheckBox
        checkbox.setOnCheckedChangeListener(::enableOnCheckedChangeListener)
    }

    /**
     * Enables a checked change listener on the checkbox, so when the value
     * is changed, it will record the behavior and store the data to be used by the analysis
     * @see FormCheckboxElement, FormSeekBarElement, FormEditTextElement, FormRadioButtonElement, FormSwitchElement
     */
    private fun enableOnCheckedChangeListener(
        button: CompoundButton, isChecked: Boolean
    ) {
        logger.log(
            getMessage(
                "enableOnCheckedChangeListener",
                mutableMapOf("${fieldView.s} isChecked" to isChecked.toString())
            )
        )
        // A de of 0 marks that no change has been recorded, so only the first toggle updates et,
        // ti and de.
        if (fieldView.de == 0L) {
            // Update et (end time) and ti (total interaction time)
            fieldView.et = System.currentTimeMillis()
            fieldView.ti += (fieldView.et - fieldView.st) // Add duration to total interaction time

            // Set de
            fieldView.de = System.currentTimeMillis() - fieldView.st
        }
    }

}
