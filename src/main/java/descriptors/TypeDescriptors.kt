/*
 * Builds JVM descriptor strings from classes, using the compiler runtime's desc extension.
 */
package descriptors

import org.jetbrains.kotlin.descriptors.runtime.structure.desc

/**
 * JVM type descriptors of classes, such as "I" for int and "Ljava/lang/String;" for String.
 */
object TypeDescriptors {
    fun descriptor(type: Class<*>): String = type.desc
}
