package resolve

import org.jetbrains.kotlin.descriptors.DeclarationDescriptor

/** Owner checks for descriptor equivalence. */
object KotlinTypeChecker {
    /** Two owners match only when they are equal. */
    @JvmField
    val STRICT_EQUALS: (DeclarationDescriptor?, DeclarationDescriptor?) -> Boolean = { first, second -> first == second }
}
