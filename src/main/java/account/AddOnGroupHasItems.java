package account;

import java.util.List;

import rs.mts.biz.domain.dto.AddOnsResponse;

import sa.l_2;

import ta.h_2;

/**
 * Tells whether any add-on of the group has a price set.
 */
public final class AddOnGroupHasItems extends h_2 implements l_2 {
    public static final AddOnGroupHasItems INSTANCE = new AddOnGroupHasItems();

    public AddOnGroupHasItems() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        AddOnsResponse.AddOnGroup g = (AddOnsResponse.AddOnGroup) o;
        t2.b_2.r(g, "it");
        List<AddOnsResponse.AddOnGroup.AddonWrapper> addons = g.addons;
        // A null or empty list yields false. Wrappers with a null addon are skipped, and the scan
        // stops at the first addon whose price is non-null.
        boolean hasPricedAddon = false;
        if (addons != null && !addons.isEmpty()) {
            for (AddOnsResponse.AddOnGroup.AddonWrapper wrapper : addons) {
                AddOnsResponse.AddOnGroup.AddonWrapper.Addon addon = wrapper.addon;
                if ((addon != null ? addon.price : null) != null) {
                    hasPricedAddon = true;
                    break;
                }
            }
        }
        return hasPricedAddon;
    }
}
