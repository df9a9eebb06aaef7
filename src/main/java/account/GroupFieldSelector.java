package account;

import rs.mts.biz.domain.dto.AddOnsResponse;

import sa.l_2;

import ta.h_2;

/**
 * Selects the parent category of an add-on group.
 */
public final class GroupFieldSelector extends h_2 implements l_2 {
    public static final GroupFieldSelector INSTANCE = new GroupFieldSelector();

    public GroupFieldSelector() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        AddOnsResponse.AddOnGroup g = (AddOnsResponse.AddOnGroup) o;
        t2.b_2.r(g, "it");
        // parentCategory is returned as stored, with no null check made here.
        return g.parentCategory;
    }
}
