package account;

import com.google.android.material.tabs.TabLayout;

import kotlin.jvm.internal.Intrinsics;

public final class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final AddOnsFragment owner;

    /**
     * The selected tab's position picks the entry of addonGroupsByTab that renderAddonSections draws.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
        AddOnsFragment addonsFragment = this.owner;
        addonsFragment.renderAddonSections(addonsFragment.addonGroupsByTab.get(tab.getPosition()));
    }

    public TabSelectedListener(AddOnsFragment addonsFragment) {
        this.owner = addonsFragment;
    }

    /**
     * The other two tab callbacks do nothing beyond passing tab to Intrinsics.checkNotNullParameter.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
    }
}
