/*
 * Chooses a type parameter's upper bound. The fallback computes it lazily, and only when the
 * stored bound is missing or is the parameter itself.
 */
package types.javaattrs;

import kotlin.jvm.functions.Function0;

import org.jetbrains.kotlin.types.KotlinType;

/**
 * Upper bounds of type parameters.
 */
public final class TypeUtils {
    private TypeUtils() {
    }

    /**
     * The stored bound of the parameter; when there is none, or the bound is the parameter
     * itself, the fallback computes it.
     */
    public static Object createUpperBound(KotlinType parameter, KotlinType bound, Function0<?> fallback) {
        // The fallback runs at most once per call, and only in those two cases.
        return bound == null || bound.equals(parameter) ? fallback.invoke() : bound;
    }
}
