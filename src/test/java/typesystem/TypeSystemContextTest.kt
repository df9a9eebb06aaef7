/*
 * A small type model implementing TypeSystemContext is used to check TypeCheckingUtils' strict
 * equality and the TypeSystemContextDefaults helpers. Simple types match when their constructor is
 * the same object, their nullability is the same, and their arguments have the same variance and
 * bound, or are both star projections. A flexible type is taken through its lower and upper
 * bounds, and a simple type counts as its own bounds. The model has no captured, intersection,
 * stub or definitely-not-null types, so those paths are never taken.
 */
package typesystem

import app.util.TypeCheckingUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import typesystem.TypeSystemContext.TypeSystemContextDefaults

class TypeSystemContextTest {
    /**
     * Constructors have no state; only identity tells them apart, through identicalTypes.
     */
    private class Constructor : TypeConstructorMarker
    /**
     * A null variance marks a star projection; getVariance and typeArgumentBound throw
     * NullPointerException on one.
     */
    private class Argument(val variance: ArgumentVariance?, val type: KotlinTypeMarker?) : TypeArgumentMarker
    private class Type(val constructor: Constructor, val arguments: List<Argument> = emptyList(), val nullable: Boolean = false) :
        SimpleTypeMarker
    private class Flexible(val lower: Type, val upper: Type) : FlexibleTypeMarker

    /** A small type model: simple types with arguments, and flexible types over two of them. */
    private object Context : TypeSystemContext {
        /**
         * A type that is not flexible is its own bound; any marker other than Type or Flexible
         * throws ClassCastException.
         */
        override fun upperBoundOf(receiver: KotlinTypeMarker) = (receiver as? Flexible)?.upper ?: receiver as Type
        override fun lowerBoundIfFlexible(receiver: KotlinTypeMarker) = (receiver as? Flexible)?.lower ?: receiver as Type
        /**
         * error throws IllegalStateException; the model has no type variables.
         */
        override fun upperBoundOfType(type: TypeVariableMarker) = error("no captured types")
        override fun lowerBoundOfType(type: TypeVariableMarker) = error("no captured types")
        override fun isMarkedNullable(receiver: SimpleTypeMarkerBase) = (receiver as Type).nullable
        override fun identicalTypes(a: TypeConstructorMarker, b: TypeConstructorMarker) = a === b
        /**
         * A flexible type's constructor is its lower bound's, as the test of typeConstructorSafe
         * expects.
         */
        override fun typeConstructor(receiver: KotlinTypeMarker) = typeConstructorOf(lowerBoundIfFlexible(receiver))
        override fun typeConstructorOf(receiver: SimpleTypeMarkerBase) = (receiver as Type).constructor
        override fun typeArgumentBound(receiver: TypeArgumentMarker) = (receiver as Argument).type!!
        override fun getVariance(receiver: TypeArgumentMarker) = (receiver as Argument).variance!!
        override fun isStarProjection(receiver: TypeArgumentMarker) = (receiver as Argument).variance == null
        override fun getArgument(receiver: KotlinTypeMarker, index: Int) = (receiver as Type).arguments[index]
        override fun argumentCount(receiver: KotlinTypeMarker) = (receiver as Type).arguments.size
        override fun asDefinitelyNotNull(receiver: SimpleTypeMarkerBase): DefinitelyNotNullMarker? = null
        override fun asCapturedType(receiver: KotlinTypeMarker): TypeVariableMarker? = null
        override fun isCapturedType(receiver: KotlinTypeMarker) = false
        override fun isIntersection(receiver: KotlinTypeMarker) = false
        override fun isStubType(receiver: SimpleTypeMarkerBase) = false
        override fun withNullability(receiver: SimpleTypeMarkerBase, nullable: Boolean) =
            (receiver as Type).let { Type(it.constructor, it.arguments, nullable) }
        override fun equalTypes(a: SimpleTypeMarkerBase, b: SimpleTypeMarkerBase) =
            TypeCheckingUtils.strictEqualSimpleTypes(this, a as SimpleTypeMarker, b as SimpleTypeMarker)
    }

    /**
     * All list types share this one constructor, so two of them can be equal; string has a
     * constructor of its own.
     */
    private val list = Constructor()
    private val string = Type(Constructor())

    private fun listType(argument: Argument) = Type(list, listOf(argument))

    @Test
    fun equalTypesComparesNullabilityArgumentsVarianceAndStars() {
        val checker: TypeEqualityChecker = Context
        assertTrue(checker.equalTypes(listType(Argument(ArgumentVariance.OUT, string)), listType(Argument(ArgumentVariance.OUT, string))))
        assertFalse(checker.equalTypes(listType(Argument(ArgumentVariance.OUT, string)), listType(Argument(ArgumentVariance.IN, string))))
        // A star projection never equals an invariant argument, even one with the same bound.
        assertFalse(checker.equalTypes(listType(Argument(null, null)), listType(Argument(ArgumentVariance.INV, string))))
        // Same constructor, but nullable against non-nullable, so not equal.
        assertFalse(checker.equalTypes(string, Context.withNullability(string, true)))

        val nullable = Context.withNullability(string, true) as Type
        assertTrue(TypeCheckingUtils.strictEqualTypes(Context, Flexible(string, nullable), Flexible(string, nullable)))
        // A flexible type never equals a simple type, even its own lower bound.
        assertFalse(TypeCheckingUtils.strictEqualTypes(Context, Flexible(string, nullable), string))
    }

    @Test
    fun theDefaultsReadArgumentListsAndBounds() {
        val star = Argument(null, null)
        val arguments = ArgumentList(1).apply { add(star) }
        assertEquals(1, TypeSystemContextDefaults.argumentCountSafe(Context, arguments))
        assertSame(star, TypeSystemContextDefaults.getArgumentSafe(Context, listType(star), 0))
        assertThrows(IllegalStateException::class.java) {
            // Only an ArgumentList has a count here; any other ArgumentListMarker throws
            // IllegalStateException.
            TypeSystemContextDefaults.argumentCountSafe(Context, object : ArgumentListMarker {})
        }

        val nullable = Context.withNullability(string, true) as Type
        val flexible = Flexible(string, nullable)
        // Gives the same upper bound instance, not a copy.
        assertSame(nullable, TypeSystemContextDefaults.upperBoundIfFlexibleSafe(Context, flexible))
        assertSame(string.constructor, TypeSystemContextDefaults.typeConstructorSafe(Context, flexible))
        assertTrue(TypeSystemContextDefaults.isMarkedNullable(Context, nullable))
        // The flexible type counts as not nullable: its lower bound is not, though its upper bound
        // is.
        assertFalse(TypeSystemContextDefaults.isMarkedNullable(Context, flexible))
    }
}
