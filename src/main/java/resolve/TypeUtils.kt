/*
 * Thin forwarders to DescriptorUtils: one gives a descriptor's fully qualified name in unsafe
 * form, the other tells whether the descriptor is declared locally.
 */
package resolve

import org.jetbrains.kotlin.descriptors.DeclarationDescriptor
import org.jetbrains.kotlin.name.FqNameUnsafe
import org.jetbrains.kotlin.resolve.DescriptorUtils

/** Names and places of descriptors, from the compiler's DescriptorUtils. */
object TypeUtils {
    fun getFqName(descriptor: DeclarationDescriptor): FqNameUnsafe = DescriptorUtils.getFqName(descriptor)

    fun isLocal(descriptor: DeclarationDescriptor): Boolean = DescriptorUtils.isLocal(descriptor)
}
