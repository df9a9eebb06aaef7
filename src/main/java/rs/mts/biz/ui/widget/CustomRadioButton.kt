/*
 * Remembers the listener it is given, so setCheckedState can mute it around a change made in code
 * and restore it afterwards.
 */
package rs.mts.biz.ui.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.radiobutton.MaterialRadioButton

/**
 * A radio button that stands outside a RadioGroup, so its partner is switched by hand through
 * setCheckedState, which does not tell the change listener.
 */
class CustomRadioButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MaterialRadioButton(context, attrs) {
    private var listener: OnCheckedChangeListener? = null

    override fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        // Stored first, so a later setCheckedState restores exactly this listener, or none if null
        // was set.
        this.listener = listener
        super.setOnCheckedChangeListener(listener)
    }

    fun setCheckedState(checked: Boolean) {
        // Detaching through super leaves the stored copy in place, and that copy is what gets
        // reattached.
        super.setOnCheckedChangeListener(null)
        isChecked = checked
        super.setOnCheckedChangeListener(listener)
    }
}
