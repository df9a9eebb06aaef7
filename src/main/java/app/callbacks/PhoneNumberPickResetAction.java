/*
 * A no-argument function object that triggers loadMobileServiceData on the picker's view model
 * each time it is invoked, returning Unit.
 */
package app.callbacks;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import rs.mts.biz.ui.PhoneNumberPickActivity;

public final class PhoneNumberPickResetAction extends Lambda<Object> implements Function0<Object> {
    public final PhoneNumberPickActivity activity;

    public PhoneNumberPickResetAction(PhoneNumberPickActivity activity) {
        // Passing 0 to Lambda declares the zero-argument arity required by Function0.
        super(0);
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        PhoneNumberPickActivity activity = this.activity;
        activity.getViewModel().loadMobileServiceData();
        return Unit.INSTANCE;
    }
}
