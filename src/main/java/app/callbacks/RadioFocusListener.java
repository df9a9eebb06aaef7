/*
 * When the view this listener is attached to gains focus, selects the given radio button with
 * performClick, which runs the radio's click handling as if it were tapped. This happens only
 * while the radio is not yet checked.
 */
package app.callbacks;

import android.view.View;
import android.widget.RadioButton;

import rs.mts.biz.ui.widget.CustomRadioButton;

import kotlin.jvm.internal.Intrinsics;

/**
 * Модуль подключения спецслушателей и стандартных коллбэков для радио-кнопок.
 */
public final class RadioFocusListener implements View.OnFocusChangeListener {
    public final CustomRadioButton limitedRadio;

    public RadioFocusListener(CustomRadioButton limitedRadio) {
        this.limitedRadio = limitedRadio;
    }

    @Override
   public final void onFocusChange(View view, boolean hasFocus) {
        RadioButton radio = limitedRadio;
        Intrinsics.checkNotNullParameter(radio, "$limitedRadio");
        if (hasFocus && !radio.isChecked()) radio.performClick();
    }
}
