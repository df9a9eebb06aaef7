package app.types;

import org.jetbrains.kotlin.descriptors.TypeParameterDescriptor;

import org.jetbrains.kotlin.types.KotlinType;

public final class TypeParameterProjections {
    /**
     * Groups a type parameter with its in and out projections. Each argument goes to checkNotNullParameter
     * under its own name before being stored.
     */
    public TypeParameterProjections(TypeParameterDescriptor typeParameter, KotlinType inProjection, KotlinType outProjection) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(typeParameter, "typeParameter");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inProjection, "inProjection");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(outProjection, "outProjection");
        this.typeParameter = typeParameter;
        this.inProjection = inProjection;
        this.outProjection = outProjection;
    }

    public final TypeParameterDescriptor typeParameter;
    public final KotlinType inProjection;
    public final KotlinType outProjection;
}
