/*
 * Keeps a pair of linked additional-service checkboxes in step. Each change sets this service's
 * status to "Active" or "Inactive". If a linked service with a code was given, the host activity's
 * checkbox for that code is cleared and the host's service for that code is marked "Inactive". The
 * host's two maps, keyed by service code, are the shared state this listener writes into.
 */
package app.callbacks;

import android.widget.CompoundButton;

import rs.mts.biz.domain.dto.TariffProfile;
import rs.mts.biz.ui.AdminTariffProfileOptionsActivity;
import rs.mts.biz.ui.widget.CustomCheckBox;

import kotlin.jvm.internal.Intrinsics;

/**
 * Механизм обработки чекбоксов дополнительных услуг.
 */
public final class AdditionalServiceCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final TariffProfile.AdditionalService service;
    public final TariffProfile.AdditionalService previousService;
    public final AdminTariffProfileOptionsActivity host;

    public AdditionalServiceCheckListener(TariffProfile.AdditionalService service, TariffProfile.AdditionalService previousService, AdminTariffProfileOptionsActivity host) {
        this.service = service;
        this.previousService = previousService;
        this.host = host;
    }

    @Override
   public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        TariffProfile.AdditionalService service = this.service;
        TariffProfile.AdditionalService previousService = this.previousService;
        AdminTariffProfileOptionsActivity host = this.host;
        Intrinsics.checkNotNullParameter(service, "$service");
        Intrinsics.checkNotNullParameter(host, "this$0");
        // The status is written before any check on the linked service, so it is updated even when
        // there is no linked service or its code is null.
        service.setStatus(isChecked ? "Active" : "Inactive");
        if ((previousService != null ? previousService.getCode() : null) == null) return;
        /*
         * Продолжаем только если нам нужно изменить
         * связанный чекбокс.
         */
        CustomCheckBox prevCheckBox = host.getCheckBoxes().getOrDefault(previousService.getCode(), null);
        if (prevCheckBox != null) {
            prevCheckBox.setCheckedState(false);
            // For example, checking this box leaves the linked box unchecked but enabled, while
            // unchecking it leaves the linked box unchecked and disabled.
            prevCheckBox.setEnabled(isChecked);
        }
        TariffProfile.AdditionalService previous = host.getServices().getOrDefault(previousService.getCode(), null);
        if (previous != null) previous.setStatus("Inactive");
    }
}
