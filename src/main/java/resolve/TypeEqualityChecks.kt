package resolve

import org.jetbrains.kotlin.descriptors.DeclarationDescriptor

/** Owner checks for callables compared by their own signatures. */
object TypeEqualityChecks {
    /** Callables owned by two callable members are never taken for one another. */
    @JvmField
    val DEFAULT: (DeclarationDescriptor?, DeclarationDescriptor?) -> Boolean = { _, _ -> false }
}
