/*
 * Aliases only: each name is the compiler's own type, so no conversion is needed between them.
 */
package types

/* The compiler's types, under the names this code uses. */

typealias ErrorType = org.jetbrains.kotlin.types.error.ErrorType
typealias FlexibleType = org.jetbrains.kotlin.types.FlexibleType
typealias SimpleType = org.jetbrains.kotlin.types.SimpleType
typealias TypeVariance = org.jetbrains.kotlin.types.Variance
