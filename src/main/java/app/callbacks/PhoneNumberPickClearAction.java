/*
 * A no-argument Kotlin function object. When invoked, it makes the phone number picker's view
 * model reload mobile service data and returns Unit.
 */
package app.callbacks;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import rs.mts.biz.ui.PhoneNumberPickActivity;

public final class PhoneNumberPickClearAction extends Lambda<Object> implements Function0<Object> {
    public final PhoneNumberPickActivity activity;

    public PhoneNumberPickClearAction(PhoneNumberPickActivity activity) {
        // Arity 0 matches the Function0 interface it implements.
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
