/*
 * Deferred fallback that, when invoked, returns an error type whose message quotes the captured
 * type in backticks as the type parameter whose erased upper bound could not be computed.
 */
package types.javaattrs;

import org.jetbrains.kotlin.types.KotlinType;

import typesystem.ErrorTypes;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

import text.TextBuilder;

public final class ErasedUpperBoundError extends Lambda implements Function0 {
    public final KotlinType typeParameter;

    public ErasedUpperBoundError(KotlinType kotlinType) {
        super(0);
        this.typeParameter = kotlinType;
    }

    @Override
    public Object invoke() {
        return ErrorTypes.createError(TextBuilder.of("Can't compute erased upper bound of type parameter `").append(this.typeParameter).append('`').toString());
    }
}
