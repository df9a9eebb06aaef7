/*
 * Helpers for serialization: one resolves a contextual descriptor to a class by loading its serial
 * name as a JVM class name, and the other builds the error for a map key of an unsupported kind.
 */
package helpers

import descriptor.SerialDescriptor
import kotlin.reflect.KClass

object SerialHelpers {
    /** The class a contextual descriptor stands for: the class its serial name names, if it loads. */
    fun capturedKClass(descriptor: SerialDescriptor): KClass<*>? =
        try {
            Class.forName(descriptor.serialName).kotlin
        } catch (exception: ClassNotFoundException) {
            // A serial name that is not a loadable class name gives null instead of an exception.
            null
        }

    fun invalidKeyKindException(keyDescriptor: SerialDescriptor): IllegalArgumentException =
        IllegalArgumentException(
            "A map key of type '${keyDescriptor.serialName}' has kind '${keyDescriptor.kind}'; " +
                "keys must be primitive or enum unless structured map keys are allowed"
        )
}
