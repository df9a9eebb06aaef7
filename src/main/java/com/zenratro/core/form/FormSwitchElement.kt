package com.zenratro.core.form

import android.view.View
import android.widget.CompoundButton
import android.widget.Switch
import androidx.appcompat.widget.SwitchCompat
import com.zenratro.common.enums.FormWidgetsElementType
import com.zenratro.common.internal.logic.Logger
import com.zenratro.core.data.models.FieldView
import java.util.Locale

class FormSwitchElement(
    view: View,
    fieldView: FieldView,
    private val logger: Logger
) : BaseFormElement<String>(view, fieldView, logger) {

    init {
        logger.log(getMessage("FormSwitch-init"))
        enableFocusChangeListener()
    }

    override fun enableListeners() {
        bindCheckedChangeListener()
    }

    /**
     * Bind the checked change listener to the Switch view, everytime when its value changed
     * wrote some duration time
     * @see enableOnCheckedChangeListener
     */
    private fun bindCheckedChangeListener() {
        // Lowercasing with Locale.ROOT keeps the name match independent of device locale. The !!
        // throws for classes without a simple name, such as anonymous ones.
        val switchView = if (view is SwitchCompat || view::class.simpleName!!.lowercase(Locale.ROOT)
                .contains(FormWidgetsElementType.SWITCH_COMPAT.value)
        ) {
            view as SwitchCompat
        } else {
            // Any view not matched by name must be a Switch, or the cast throws
            // ClassCastException.
            view as Switch
        }

        // Both branches are CompoundButton subclasses, so one listener reference fits either.
        switchView.setOnCheckedChangeListener(::enableOnCheckedChangeListener)
    }

    /**
     * Enables a checked change listener on the switch, so when the value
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
        // Only the first toggle updates et, ti and de. de uses a second clock read, so it can
        // slightly exceed et - st.
        if (fieldView.de == 0L) {
            // Update et (end time) and ti (total interaction time)
            fieldView.et = System.currentTimeMillis()
            fieldView.ti += (fieldView.et - fieldView.st) // Add duration to total interaction time

            // Set de
            fieldView.de = System.currentTimeMillis() - fieldView.st
        }
    }

}
