/*
 * Builds a method's JVM signature by joining each parameter type's descriptor inside parentheses,
 * then appending the return type's descriptor.
 */
package reflection

import descriptors.TypeDescriptors
import java.lang.reflect.Method

/**
 * JVM signatures of methods: the name, then the parameter and return descriptors, e.g. "get(I)Ljava/lang/Object;".
 */
object MethodSignatures {
    fun signature(method: Method): String =
        method.parameterTypes.joinToString("", method.name + "(", ")") { TypeDescriptors.descriptor(it) } +
            TypeDescriptors.descriptor(method.returnType)
}
