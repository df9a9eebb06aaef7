/*
 * Supplies the type constructor equality for an overridability check. Identical constructors match
 * outright. Two type parameters are passed to TypeCheckingUtils, whose owner test accepts only the
 * pair of callables this checker was made for.
 */
package resolve

import app.util.TypeCheckingUtils
import org.jetbrains.kotlin.descriptors.CallableDescriptor
import org.jetbrains.kotlin.descriptors.TypeParameterDescriptor
import org.jetbrains.kotlin.types.TypeConstructor
import org.jetbrains.kotlin.types.checker.KotlinTypeChecker

/**
 * Type constructors are equal when they are the same, or when they are type parameters at the
 * same place of the two callables being compared.
 */
class TypeComparisonChecker(
    private val owner: TypeCheckingUtils,
    private val allowCopiesFromSameDeclaration: Boolean,
    private val first: CallableDescriptor,
    private val second: CallableDescriptor
) : KotlinTypeChecker.TypeConstructorEquality {

    override fun equals(a: TypeConstructor, b: TypeConstructor): Boolean {
        if (a == b) return true
        // Anything that is not a type parameter, such as a class, matches only when identical, and
        // that was already tested above.
        val firstParameter = a.declarationDescriptor as? TypeParameterDescriptor ?: return false
        val secondParameter = b.declarationDescriptor as? TypeParameterDescriptor ?: return false
        return owner.areTypeParametersEqual(firstParameter, secondParameter, allowCopiesFromSameDeclaration) { x, y ->
            x == first && y == second
        }
    }
}
