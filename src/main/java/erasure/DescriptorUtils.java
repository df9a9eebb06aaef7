/*
 * Holds static helpers that erase the compiler's type arguments.
 */
package erasure;

import org.jetbrains.kotlin.types.KotlinType;
import org.jetbrains.kotlin.types.typeUtil.TypeUtilsKt;

/**
 * Erasure of the compiler's types.
 */
public final class DescriptorUtils {
    /**
     * A private constructor means the class holds only static methods and is never instantiated.
     */
    private DescriptorUtils() {
    }

    /** The type with every argument replaced by a star projection, e.g. List<String> gives List<*>. */
    public static KotlinType erasedTypeOf(KotlinType type) {
        return TypeUtilsKt.replaceArgumentsWithStarProjections(type);
    }
}
