/*
 * Decides for one AddOnGroup whether it has at least one priced add-on. It is packaged as a Kotlin
 * Function1, so Kotlin code can pass it wherever a one-argument lambda is taken, and it returns
 * the answer boxed as a Boolean.
 */
package account;

import java.util.List;

import rs.mts.biz.domain.dto.AddOnsResponse;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Tells whether any add-on of the group has a price set.
 */
public final class AddOnGroupHasPricedAddon extends Lambda implements Function1 {
    /**
     * One shared instance is enough because invoke keeps no state between calls.
     */
    public static final AddOnGroupHasPricedAddon INSTANCE = new AddOnGroupHasPricedAddon();

    public AddOnGroupHasPricedAddon() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        AddOnsResponse.AddOnGroup g = (AddOnsResponse.AddOnGroup) o;
        // A null group throws here, naming the parameter "it", before getAddons is ever called.
        Intrinsics.checkNotNullParameter(g, "it");
        List<AddOnsResponse.AddOnGroup.AddonWrapper> addons = g.getAddons();
        // A null or empty list yields false. Wrappers with a null addon are skipped, and the scan
        // stops at the first addon whose price is non-null.
        boolean hasPricedAddon = false;
        if (addons != null && !addons.isEmpty()) {
            for (AddOnsResponse.AddOnGroup.AddonWrapper wrapper : addons) {
                AddOnsResponse.AddOnGroup.AddonWrapper.Addon addon = wrapper.getAddon();
                if ((addon != null ? addon.getPrice() : null) != null) {
                    hasPricedAddon = true;
                    break;
                }
            }
        }
        return hasPricedAddon;
    }
}
