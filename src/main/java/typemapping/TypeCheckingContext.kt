/*
 * Defines a contract only: implementers supply class naming, type recording, intersection building
 * and substitution. The nullable returns let them give no answer.
 */
package typemapping

import org.jetbrains.kotlin.descriptors.ClassDescriptor
import org.jetbrains.kotlin.types.SimpleType

/** What a type mapping asks of its configuration: names of classes, error types, intersections. */
interface TypeCheckingContext {
    fun createIntersectionType(types: Collection<SimpleType>): SimpleType

    fun getClassName(descriptor: ClassDescriptor): Any?

    fun getDescriptorName(descriptor: ClassDescriptor): String?

    fun lookupClassInfo(descriptor: ClassDescriptor): String?

    fun recordType(type: SimpleType, descriptor: ClassDescriptor)

    fun substituteType(type: SimpleType): SimpleType?
}
