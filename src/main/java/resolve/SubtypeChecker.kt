/*
 * Creates one OverridingUtil from the given equality and refiner at construction and reuses it for
 * every check. Each result is wrapped so callers can read it as an integer code.
 */
package resolve

import org.jetbrains.kotlin.descriptors.CallableDescriptor
import org.jetbrains.kotlin.descriptors.ClassDescriptor
import org.jetbrains.kotlin.resolve.OverridingUtil
import org.jetbrains.kotlin.types.checker.KotlinTypeChecker
import org.jetbrains.kotlin.types.checker.KotlinTypeRefiner

/**
 * Whether one callable can override another, by the compiler's OverridingUtil with the given
 * type constructor equality.
 */
class SubtypeChecker(equality: KotlinTypeChecker.TypeConstructorEquality, refiner: KotlinTypeRefiner) {
    private val overridingUtil = OverridingUtil.create(refiner, equality)

    fun checkOverridable(
        superDescriptor: CallableDescriptor,
        subDescriptor: CallableDescriptor,
        subClassDescriptor: ClassDescriptor?,
        checkReturnType: Boolean
    ): Overridability = Overridability(
        overridingUtil.isOverridableBy(superDescriptor, subDescriptor, subClassDescriptor, checkReturnType).result
    )

    /** resultCode is 1 for overridable, 2 for incompatible and 3 for conflicting. */
    class Overridability(val result: OverridingUtil.OverrideCompatibilityInfo.Result) {
        // The code is the enum ordinal plus one, so it is never 0 and it follows the declaration
        // order of Result's constants.
        val resultCode: Int
            get() = result.ordinal + 1
    }
}
