package account;

import rs.mts.biz.domain.dto.Category;

import sa.l_2;

import ta.h_2;

/**
 * Selects the id of a category.
 */
public final class CategoryNameSelector extends h_2 implements l_2 {
    public static final CategoryNameSelector INSTANCE = new CategoryNameSelector();

    public CategoryNameSelector() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        Category c = (Category) o;
        t2.b_2.r(c, "it");
        // Despite the class name, the result is the category id.
        return c.id;
    }
}
