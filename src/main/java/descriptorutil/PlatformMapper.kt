/*
 * Finds a declaration's built-in types through the compiler's builtIns extension, so callers need
 * no module reference.
 */
package descriptorutil

import org.jetbrains.kotlin.builtins.KotlinBuiltIns
import org.jetbrains.kotlin.descriptors.DeclarationDescriptor
import org.jetbrains.kotlin.resolve.descriptorUtil.builtIns

/** The built-ins of the module a descriptor belongs to. */
object PlatformMapper {
    fun getBuiltIns(descriptor: DeclarationDescriptor): KotlinBuiltIns = descriptor.builtIns
}
