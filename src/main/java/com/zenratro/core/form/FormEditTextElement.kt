/*
 * Records how long it takes a user to first respond to one text field, writing the timings into a
 * shared FieldView. Construction attaches the inherited focus listener, which sets st on each
 * focus gain; enableListeners then adds a text watcher and a done-action handler. Whichever of
 * these fires first while de is 0 sets de to the current time minus st, and later events leave it
 * alone. The first text change also stores its watcher in the caller's map under the key s.
 */
package com.zenratro.core.form

import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.zenratro.common.extensions.afterTextChanged
import com.zenratro.common.extensions.onAction
import com.zenratro.common.internal.logic.Logger
import com.zenratro.core.data.models.FieldView

/**
 * textWatcherMap belongs to the caller and may be shared by several fields, each under its own key
 * s.
 */
class FormEditTextElement(
    view: View,
    fieldView: FieldView,
    private val textWatcherMap: MutableMap<String, TextWatcher>,
    private val logger: Logger
) : BaseFormElement<String>(view, fieldView, logger) {

    init {
        logger.log(getMessage("FormEditTextElement-init"))
        // Attached here rather than in enableListeners, so that st is already set by a focus gain
        // before any text event reads it.
        enableFocusChangeListener()
    }

    override fun enableListeners() {
        enableAfterTextChangedListener()
        enableEditorActionListener()
    }

    /**
     * Enable after text changed listener to a specific edit text field of the view
     * @see FormEditTextElement, FormSeekBarElement, FormCheckboxElement, FormRadioButtonElement, FormSwitchElement
     */
    private fun enableAfterTextChangedListener() {
        (view as EditText).afterTextChanged { text, textWatcher ->
            logger.log(
                getMessage(
                    "enableAfterTextChangedListener", mutableMapOf("text" to text)
                )
            )

            // Both listeners use this same check, so only the first of them to fire sets de.
            if (fieldView.de == 0L) {
                // Needs s to be non-null, or !! throws; the watcher is kept only for that first
                // change.
                textWatcherMap[fieldView.s!!] = textWatcher
                logger.log(
                    getMessage(
                        "enableAfterTextChangedListener",
                        mutableMapOf("textWatcherMap" to "$textWatcherMap")
                    )
                )
                logger.log(
                    getMessage(
                        "enableAfterTextChangedListener",
                        mutableMapOf("fieldView" to fieldView.s.toString()),
                        "Setting delay for"
                    )
                )

                // With st at 1000 and a text change at 3500, de becomes 2500.
                fieldView.de = System.currentTimeMillis() - fieldView.st
            }
        }
    }

    /**
     * Enables a listener for the done editor action on the text field, recording the delay on the first action.
     * @see afterTextChanged
     */
    private fun enableEditorActionListener() {
        logger.log(
            getMessage(
                "enableEditorActionListener"
            )
        )
        (view as EditText).onAction(EditorInfo.IME_ACTION_DONE) {
            if (fieldView.de == 0L) {
                logger.log(
                    getMessage(
                        "enableEditorActionListener",
                        mutableMapOf("fieldView" to fieldView.s.toString()),
                        "Setting delay for "
                    )
                )
                fieldView.de = System.currentTimeMillis() - fieldView.st
            }
        }
    }

}
