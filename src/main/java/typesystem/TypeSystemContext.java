/*
 * Defines the queries a type system must supply over marker types and adds default helpers built
 * only from those queries. The default methods are plain aliases, instanceof-based down-casts, or
 * casts of bounds to SimpleTypeMarker. The nested defaults class adds static helpers that dispatch
 * on the runtime kind of an argument list, or pick a bound depending on whether a type is
 * captured.
 */
package typesystem;

import kotlin.jvm.internal.Reflection;

public interface TypeSystemContext extends TypeEqualityChecker {
    SimpleTypeMarkerBase upperBoundOf(KotlinTypeMarker receiver);
    SimpleTypeMarkerBase upperBoundOfType(TypeVariableMarker type);

    boolean isMarkedNullable(SimpleTypeMarkerBase receiver);

    SimpleTypeMarkerBase lowerBoundOfType(TypeVariableMarker type);

    boolean identicalTypes(TypeConstructorMarker a, TypeConstructorMarker b);

    TypeConstructorMarker typeConstructor(KotlinTypeMarker receiver);

    KotlinTypeMarker typeArgumentBound(TypeArgumentMarker receiver);

    boolean isStubType(SimpleTypeMarkerBase receiver);

    TypeVariableMarker asCapturedType(KotlinTypeMarker receiver);

    SimpleTypeMarkerBase withNullability(SimpleTypeMarkerBase receiver, boolean nullable);

    ArgumentVariance getVariance(TypeArgumentMarker receiver);

    boolean isCapturedType(KotlinTypeMarker receiver);

    boolean isIntersection(KotlinTypeMarker receiver);

    TypeArgumentMarker getArgument(KotlinTypeMarker receiver, int index);

    TypeConstructorMarker typeConstructorOf(SimpleTypeMarkerBase receiver);
    int argumentCount(KotlinTypeMarker receiver);

    DefinitelyNotNullMarker asDefinitelyNotNull(SimpleTypeMarkerBase receiver);

    SimpleTypeMarkerBase lowerBoundIfFlexible(KotlinTypeMarker receiver);
    boolean isStarProjection(TypeArgumentMarker receiver);

    /**
     * This and the next three defaults forward their arguments unchanged, so an implementation
     * supplies only the abstract method each one wraps.
     */
    default int argumentsCount(KotlinTypeMarker receiver) {
        return argumentCount(receiver);
    }

    default DefinitelyNotNullMarker asDefinitelyNotNullType(SimpleTypeMarkerBase receiver) {
        return asDefinitelyNotNull(receiver);
    }

    default boolean areEqualTypeConstructors(TypeConstructorMarker a, TypeConstructorMarker b) {
        return identicalTypes(a, b);
    }

    default KotlinTypeMarker getType(TypeArgumentMarker receiver) {
        return typeArgumentBound(receiver);
    }

    /** A fast check only: true means the two argument lists are the same, false proves nothing. */
    default boolean identicalArguments(SimpleTypeMarker a, SimpleTypeMarker b) {
        return a == b;
    }

    default SimpleTypeMarker asSimpleType(KotlinTypeMarker receiver) {
        // Returns null rather than throwing for other kinds, including a DefinitelyNotNullMarker
        // that is not also a SimpleTypeMarker.
        return receiver instanceof SimpleTypeMarker ? (SimpleTypeMarker) receiver : null;
    }

    default FlexibleTypeMarker asFlexibleType(KotlinTypeMarker receiver) {
        return receiver instanceof FlexibleTypeMarker ? (FlexibleTypeMarker) receiver : null;
    }

    /** The lower bound of a flexible type, as lowerBoundIfFlexible gives it. */
    default SimpleTypeMarker lowerBound(FlexibleTypeMarker receiver) {
        // The cast throws ClassCastException if the implementation returns a SimpleTypeMarkerBase
        // that is not a SimpleTypeMarker; the same holds for upperBound.
        return (SimpleTypeMarker) lowerBoundIfFlexible(receiver);
    }

    /** The upper bound of a flexible type, as upperBoundOf gives it. */
    default SimpleTypeMarker upperBound(FlexibleTypeMarker receiver) {
        return (SimpleTypeMarker) upperBoundOf(receiver);
    }

    /**
     * Default helpers; argument lists are either simple types or {@link ArgumentList} instances.
     */
    final class TypeSystemContextDefaults {
        /**
         * A simple type reports its count through argumentCount, and an ArgumentList through size.
         * Any other kind, null included, reaches the else branch, where null throws
         * NullPointerException from getClass.
         */
        public static int argumentCountSafe(TypeSystemContext receiver, ArgumentListMarker next) {
            if (next instanceof SimpleTypeMarkerBase) {
                return receiver.argumentCount((KotlinTypeMarker) next);
            }
            else if (next instanceof ArgumentList) {
                return ((ArgumentList) next).size();
            }
            else {
                throw new IllegalStateException( "unknown type argument list type: " + next + ", " + Reflection.getOrCreateKotlinClass(next.getClass()));
            }
        }

        public static boolean isMarkedNullable(TypeSystemContext receiver, KotlinTypeMarker type) {
            // Any type that is not a SimpleTypeMarkerBase, null included, counts as not nullable
            // without asking the implementation.
            return (type instanceof SimpleTypeMarkerBase) && receiver.isMarkedNullable((SimpleTypeMarkerBase) type);
        }

        public static TypeConstructorMarker typeConstructorSafe(TypeSystemContext receiver, KotlinTypeMarker n) {
            // upperBoundOf is tried first, and lowerBoundIfFlexible is consulted only when it
            // returns null; typeConstructorOf then gets whichever bound was found.
            SimpleTypeMarkerBase simpleType = receiver.upperBoundOf(n);
            if (simpleType == null) {
                simpleType = receiver.lowerBoundIfFlexible(n);
            }

            return receiver.typeConstructorOf(simpleType);
        }

        public static SimpleTypeMarkerBase lowerBoundIfFlexibleSafe(TypeSystemContext receiver, KotlinTypeMarker n) {
            // A captured type returns the lower bound of its captured variable, and every other
            // type gets upperBoundOf. This helper and upperBoundIfFlexibleSafe therefore differ
            // only for captured types.
            TypeVariableMarker capturedType = receiver.asCapturedType(n);

            return capturedType == null
                ? receiver.upperBoundOf(n)
                : receiver.lowerBoundOfType(capturedType);
        }

        public static SimpleTypeMarkerBase upperBoundIfFlexibleSafe(TypeSystemContext receiver, KotlinTypeMarker kn) {
            // Captured types use upperBoundOfType on the captured variable; all other types use
            // upperBoundOf.
            TypeVariableMarker capturedType = receiver.asCapturedType(kn);

            return capturedType == null
                    ? receiver.upperBoundOf(kn)
                    : receiver.upperBoundOfType(capturedType);
        }

        public static TypeArgumentMarker getArgumentSafe(TypeSystemContext context, ArgumentListMarker next, int index) {
            // Dispatches the same way as argumentCountSafe; index checking is left to getArgument
            // or ArgumentList.get.
            if (next instanceof SimpleTypeMarkerBase) {
                return context.getArgument((KotlinTypeMarker) next, index);
            }
            else if (next instanceof ArgumentList) {
                return ((ArgumentList) next).get(index);
            }
            else {
                throw new IllegalStateException("unknown type argument list type: " + next + ", " + Reflection.getOrCreateKotlinClass(next.getClass()));
            }
        }
    }
}
