/*
 * Handles clicks for two different screens, chosen by branch. With 0, the four refs are cast to
 * two radio buttons, a text input and the admin services activity. The automatic limit option is
 * then selected, the input loses focus and the keyboard, and onLimitChecked is told. With any
 * other value, the refs are cast to an add-on fragment, the add-on, its wrapper and its button,
 * and a confirmation dialog is shown whose positive button passes them to AddonConfirmListener.
 * The refs must be passed in the order the chosen branch casts them, or the click throws
 * ClassCastException.
 */
package app.callbacks

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import account.AddOnsFragment
import account.AddonConfirmListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import rs.mts.biz.R
import rs.mts.biz.domain.dto.AddOnsResponse
import rs.mts.biz.ui.AdminAdditionalServicesActivity
import rs.mts.biz.ui.widget.CustomRadioButton

class ActionClickListener(val ref1: Any, val ref2: Any, val ref3: Any, val ref4: Any, val branch: Int) : View.OnClickListener {
    override fun onClick(clicked: View) {
        when (branch) {
            0 -> {
                val limitAutomaticRadio = ref1 as CustomRadioButton
            val limitCustomRadio = ref2 as CustomRadioButton
            val limitValueInput = ref3 as TextInputEditText
            val fragment = ref4 as AdminAdditionalServicesActivity
                // Both checked states are set by hand, so the pair acts as one choice: automatic
                // on, custom off.
                limitAutomaticRadio.setCheckedState(true)
                limitCustomRadio.setCheckedState(false)
                limitValueInput.run {
                    // The focus listener is detached so that dropping focus does not trigger it
                    val focusListener = onFocusChangeListener
                    onFocusChangeListener = null
                    clearFocus()
                    (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .hideSoftInputFromWindow(windowToken, 0)
                    // Focus goes to the content container so the input cannot take it back, and
                    // the listener is put back only after that, so later focus changes reach it
                    // again.
                    fragment.findViewById<LinearLayout>(R.id.additional_services_admin_content).requestFocus()
                    onFocusChangeListener = focusListener
                }
                // Called after the radio states are set, so onLimitChecked sees the automatic
                // option already checked.
                fragment.onLimitChecked(clicked)
            }
            else -> {
                val fragment = ref1 as AddOnsFragment
                val addOn = ref2 as AddOnsResponse.AddOnGroup.AddonWrapper.Addon
                val wrapper = ref3 as AddOnsResponse.AddOnGroup.AddonWrapper
                val addOnButton = ref4 as MaterialButton
                // An active add-on gets the deactivate texts, and an inactive one gets the
                // activate texts. The price is formatted into the message only when it is
                // non-zero: price 0.0 uses the plain activate description, while 4.99 uses the
                // with-price string.
                val (action, description) = if (wrapper.isActive) {
                    Pair(R.string.add_ons_deactivate_title, fragment.getString(R.string.add_ons_deactivate_description))
                } else {
                    val descriptionStringId: Int
                    val titleStringId = R.string.add_ons_activate_title
                    val description = if (addOn.price != 0.0) {
                        descriptionStringId = R.string.add_ons_activate_with_price_description
                        fragment.getString(descriptionStringId, addOn.price)
                    } else {
                        descriptionStringId = R.string.add_ons_activate_description
                        fragment.getString(descriptionStringId)
                    }
                    Pair(titleStringId, description)
                }
                MaterialAlertDialogBuilder(fragment.requireContext()).apply {
                    setTitle(action)
                    setMessage(description)
                    setNegativeButton(R.string.global_cancel, null)
                    // isActive is passed to the listener along with the label, so the confirm
                    // action matches the title shown. Cancel has no listener and only closes the
                    // dialog.
                    setPositiveButton(if (wrapper.isActive) R.string.add_ons_deactivate else R.string.add_ons_activate, AddonConfirmListener(fragment, addOn, wrapper.isActive, addOnButton))
                    show()
                }
            }
        }
    }
}
