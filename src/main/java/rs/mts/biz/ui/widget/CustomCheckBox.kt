/*
 * Keeps its own copy of the change listener, so setCheckedState can detach it, change the state
 * and reattach it within one call.
 */
package rs.mts.biz.ui.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.checkbox.MaterialCheckBox

/**
 * A check box whose state can be set through setCheckedState without telling the change listener,
 * as when a linked box is cleared.
 */
class CustomCheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MaterialCheckBox(context, attrs) {
    private var listener: OnCheckedChangeListener? = null

    /**
     * The listener must be stored as well as passed on, because setCheckedState reattaches only
     * this stored copy.
     */
    override fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        this.listener = listener
        super.setOnCheckedChangeListener(listener)
    }

    fun setCheckedState(checked: Boolean) {
        super.setOnCheckedChangeListener(null)
        isChecked = checked
        super.setOnCheckedChangeListener(listener)
    }
}
