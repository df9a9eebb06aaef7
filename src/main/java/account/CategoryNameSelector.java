/*
 * Shared Function1 singleton that maps a Category to the value of its getId(). A null argument
 * fails the not-null check, and any other type throws ClassCastException.
 */
package account;

import rs.mts.biz.domain.dto.Category;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Selects the id of a category.
 */
public final class CategoryNameSelector extends Lambda implements Function1 {
    public static final CategoryNameSelector INSTANCE = new CategoryNameSelector();

    public CategoryNameSelector() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        Category c = (Category) o;
        Intrinsics.checkNotNullParameter(c, "it");
        return c.getId();
    }
}
