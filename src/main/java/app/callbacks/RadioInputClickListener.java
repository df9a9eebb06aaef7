/*
 * Handles a click that chooses the limited option. The limited radio is checked and the unlimited
 * one cleared, then the input field is focused and the soft keyboard is requested. Only after that
 * is the host activity told through onLimitChecked.
 */
package app.callbacks;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.textfield.TextInputEditText;

import rs.mts.biz.ui.AdminAdditionalServicesActivity;
import rs.mts.biz.ui.widget.CustomRadioButton;

import kotlin.jvm.internal.Intrinsics;

/**
 * Модуль подключения слушателей радио-кнопок с ограниченным вводом в текст.
 */
public final class RadioInputClickListener implements View.OnClickListener {
    public final CustomRadioButton limitedRadio;
    public final CustomRadioButton unlimitedRadio;
    public final TextInputEditText input;
    public final AdminAdditionalServicesActivity host;

    @Override
    public final void onClick(View view) {
        CustomRadioButton limitedRadio = this.limitedRadio;
        CustomRadioButton unlimitedRadio = this.unlimitedRadio;
        TextInputEditText input = this.input;
        AdminAdditionalServicesActivity host = this.host;
        Intrinsics.checkNotNullParameter(limitedRadio, "$limitedRadio");
        Intrinsics.checkNotNullParameter(unlimitedRadio, "$unlimitedRadio");
        Intrinsics.checkNotNullParameter(input, "$input");
        Intrinsics.checkNotNullParameter(host, "this$0");
        limitedRadio.setCheckedState(true);
        unlimitedRadio.setCheckedState(false);
        /*
         * На время фокусировки снимаем слушатель фокуса поля ввода,
         * затем возвращаем его обратно.
         */
        View.OnFocusChangeListener listenerSaver = input.getOnFocusChangeListener();
        // The field's focus listener is removed for the requestFocus call, so focusing here does
        // not trigger it. It is put back afterwards so later focus changes still reach it; a null
        // saved value restores no listener.
        input.setOnFocusChangeListener(null);
        input.requestFocus();
        Context context = input.getContext();
        // With no context or no input method service the keyboard is simply not shown, and the
        // remaining steps still run.
        InputMethodManager imm = (InputMethodManager) (context != null ? context.getSystemService(Context.INPUT_METHOD_SERVICE) : null);
        if (imm != null) imm.showSoftInput(input, 1);
        input.setOnFocusChangeListener(listenerSaver);
        host.onLimitChecked(view);
    }

    public RadioInputClickListener(CustomRadioButton limitedRadio, CustomRadioButton unlimitedRadio, TextInputEditText input, AdminAdditionalServicesActivity host) {
        this.limitedRadio = limitedRadio;
        this.unlimitedRadio = unlimitedRadio;
        this.input = input;
        this.host = host;
    }
}
