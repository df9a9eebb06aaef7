package account;

import com.google.android.material.tabs.TabLayout;

public final class TabSelectedListener implements TabLayout.d_2 {
    public final AddOnsFragment owner;

    /**
     * The selected tab's d picks the entry of addonGroupsByTab that renderAddonSections draws.
     */
    @Override
    public void c(TabLayout.f_2 tab) {
        t2.b_2.r(tab, "tab");
        AddOnsFragment addonsFragment = this.owner;
        addonsFragment.renderAddonSections(addonsFragment.addonGroupsByTab.get(tab.d));
    }

    public TabSelectedListener(AddOnsFragment addonsFragment) {
        this.owner = addonsFragment;
    }

    /**
     * The other two tab callbacks do nothing beyond passing tab to t2.b_2.r.
     */
    @Override
    public void a(TabLayout.f_2 tab) {
        t2.b_2.r(tab, "tab");
    }

    @Override
    public void b(TabLayout.f_2 tab) {
        t2.b_2.r(tab, "tab");
    }
}
