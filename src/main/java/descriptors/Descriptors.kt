/*
 * Gives the compiler's descriptor types local names, so that code here does not import the
 * compiler packages directly.
 */
package descriptors

/* The compiler's descriptors, under the names this code uses. */

typealias CallableDescriptor = org.jetbrains.kotlin.descriptors.CallableDescriptor
/**
 * Aliases ClassDescriptor, so it covers classes, interfaces, objects and enums, but not type alias
 * descriptors.
 */
typealias ClassLikeDescriptor = org.jetbrains.kotlin.descriptors.ClassDescriptor
typealias DeclarationDescriptor = org.jetbrains.kotlin.descriptors.DeclarationDescriptor
typealias PropertyDescriptor = org.jetbrains.kotlin.descriptors.PropertyDescriptor
typealias SourceElement = org.jetbrains.kotlin.descriptors.SourceElement
typealias TypeParameterDescriptor = org.jetbrains.kotlin.descriptors.TypeParameterDescriptor
typealias ValueDescriptor = org.jetbrains.kotlin.descriptors.ValueDescriptor
