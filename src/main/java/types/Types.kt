package types

/* The compiler's types, under the names the pieces use. */

typealias ErrorType = org.jetbrains.kotlin.types.error.ErrorType
typealias FlexibleType = org.jetbrains.kotlin.types.FlexibleType
typealias SimpleType = org.jetbrains.kotlin.types.SimpleType
typealias TypeVariance = org.jetbrains.kotlin.types.Variance
