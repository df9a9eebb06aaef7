package app.types;

import ib.r0_2;

import xc.y_2;

public final class TypeParameterProjections {
    /**
     * Groups a type parameter with its in and out projections. Each argument goes to t2.b_2.r
     * under its own name before being stored.
     */
    public TypeParameterProjections(r0_2 typeParameter, y_2 inProjection, y_2 outProjection) {
        t2.b_2.r(typeParameter, "typeParameter");
        t2.b_2.r(inProjection, "inProjection");
        t2.b_2.r(outProjection, "outProjection");
        this.typeParameter = typeParameter;
        this.inProjection = inProjection;
        this.outProjection = outProjection;
    }

    public final r0_2 typeParameter;
    public final y_2 inProjection;
    public final y_2 outProjection;
}
