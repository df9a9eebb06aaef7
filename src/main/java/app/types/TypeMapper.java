/*
 * Shared Function1 singleton that reports, as a boxed Boolean, whether a type is captured by
 * passing it to CapturedTypeConstructorKt.isCaptured. No null check is made here before that call.
 */
package app.types;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import org.jetbrains.kotlin.types.UnwrappedType;

public final class TypeMapper extends Lambda implements Function1 {
    public static final TypeMapper INSTANCE = new TypeMapper();

    public TypeMapper() {
        super(1);
    }

    /**
     * Any argument that is not an UnwrappedType throws ClassCastException.
     */
    @Override
    public Object invoke(Object o) {
        return org.jetbrains.kotlin.resolve.calls.inference.CapturedTypeConstructorKt.isCaptured((UnwrappedType) o);
    }
}
