package com.zenratro.core.form

import android.view.View
import android.widget.RadioButton
import com.zenratro.common.internal.logic.Logger
import com.zenratro.core.data.models.FieldView

/**
 * The view must be a RadioButton when enableListeners runs, or the cast throws.
 */
class FormRadioButtonElement(
    view: View,
    fieldView: FieldView,
    private val logger: Logger
) : BaseFormElement<String>(view, fieldView, logger) {

    init {
        logger.log(getMessage("FormRadioButton-init"))
        enableFocusChangeListener()
    }

    override fun enableListeners() {
        bindClickListener()
    }

    /**
     * Bind click listeners to the radio buttons view
     * @see onClickFormRadioButton
     */
    private fun bindClickListener() {
        getMessage("enableClickListener")

        (view as RadioButton).setOnClickListener(::onClickFormRadioButton)
    }

    /**
     * Handles the click event of a radio button in a form, logging the click.
     * @see FormCheckboxElement, FormSeekBarElement, FormEditTextElement, FormRadioButtonElement, FormSwitchElement
     */
    private fun onClickFormRadioButton(view: View) {
        // Clicks are only logged, so de, et and ti are never set by this element, only by focus
        // changes.
        logger.log(getMessage("${fieldView.s} clicked"))
    }

    companion object {
        /**
         * Runs the click handler of [element], for a click listener set on its view from outside.
         */
        fun onClick(element: FormRadioButtonElement, view: View) = element.onClickFormRadioButton(view)
    }
}
