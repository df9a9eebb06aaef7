package com.zenratro.core.form

import android.view.View
import android.widget.SeekBar
import com.zenratro.common.extensions.afterProgressChanged
import com.zenratro.common.internal.logic.Logger
import com.zenratro.core.data.models.FieldView

class FormSeekBarElement(
    view: View,
    fieldView: FieldView,
    private val logger: Logger
) : BaseFormElement<String>(view, fieldView, logger) {

    init {
        logger.log(getMessage("FormSeekBar-init"))
        enableFocusChangeListener()
    }

    override fun enableListeners() {
        enableOnSeekBarChangeListener()
    }

    /**
     * Sets an on seek bar change listener for the seek bar
     * @see FormCheckboxElement, FormSeekBarElement, FormEditTextElement
     */
    private fun enableOnSeekBarChangeListener() {
        getMessage("enableOnSeekBarChangeListener")
        (view as SeekBar).afterProgressChanged { progress ->
            logger.log(
                getMessage(
                    "enableOnSeekBarChangeListener",
                    mutableMapOf("${fieldView.s} progress" to progress.toString())
                )
            )
            // Only the first progress change is recorded, and the de guard ignores the rest of a
            // drag.
            if (fieldView.de == 0L) {
                // Update et (end time) and ti (total interaction time)
                fieldView.et = System.currentTimeMillis()
                // For example, st=2000 and a first change at 2600 add 600 ms to ti and set de to
                // about 600. de reads the clock again, so it can be slightly larger.
                fieldView.ti += (fieldView.et - fieldView.st) // Add duration to total interaction time

                // Set de
                fieldView.de = System.currentTimeMillis() - fieldView.st
            }
        }
    }

}
