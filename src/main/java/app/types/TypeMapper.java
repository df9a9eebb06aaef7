package app.types;

import sa.l_2;

import ta.h_2;

import xc.b1_2;

public final class TypeMapper extends h_2 implements l_2 {
    public static final TypeMapper INSTANCE = new TypeMapper();

    public TypeMapper() {
        super(1);
    }

    /**
     * Any argument that is not a b1_2 throws ClassCastException.
     */
    @Override
    public Object invoke(Object o) {
        return kc.d_2.b((b1_2) o);
    }
}
