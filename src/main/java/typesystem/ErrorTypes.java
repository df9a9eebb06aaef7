/*
 * Wraps the compiler's ErrorUtils so that every error made here has the kind for a bound that
 * cannot be computed; only the message varies.
 */
package typesystem;

import org.jetbrains.kotlin.types.KotlinType;
import org.jetbrains.kotlin.types.error.ErrorTypeKind;
import org.jetbrains.kotlin.types.error.ErrorUtils;

/**
 * Error types of the compiler, for a bound that cannot be computed.
 */
public final class ErrorTypes {
    private ErrorTypes() {
    }

    /** An error type that carries the message. */
    public static KotlinType createError(String message) {
        return ErrorUtils.createErrorType(ErrorTypeKind.CANNOT_COMPUTE_ERASED_BOUND, message);
    }
}
