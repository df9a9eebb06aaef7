/*
 * Shared Function1 singleton that maps an AddOnsResponse.AddOnGroup to its getParentCategory()
 * result. A null argument fails the not-null check, and an argument of any other type throws
 * ClassCastException.
 */
package account;

import rs.mts.biz.domain.dto.AddOnsResponse;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Selects the parent category of an add-on group.
 */
public final class GroupFieldSelector extends Lambda implements Function1 {
    public static final GroupFieldSelector INSTANCE = new GroupFieldSelector();

    public GroupFieldSelector() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        AddOnsResponse.AddOnGroup g = (AddOnsResponse.AddOnGroup) o;
        Intrinsics.checkNotNullParameter(g, "it");
        return g.getParentCategory();
    }
}
