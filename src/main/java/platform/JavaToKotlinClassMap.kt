/*
 * Wraps the compiler's class map. Both mutability maps are built once, when the object is first
 * used, from the same mapping list. Java-to-Kotlin lookups go straight to the compiler.
 */
package platform

import org.jetbrains.kotlin.name.ClassId
import org.jetbrains.kotlin.name.FqName
import org.jetbrains.kotlin.name.FqNameUnsafe
import org.jetbrains.kotlin.builtins.jvm.JavaToKotlinClassMap as CompilerClassMap

/**
 * The compiler's map of Java classes to Kotlin ones, with the read-only and mutable collection
 * pairs as maps (kotlin.collections.List to kotlin.collections.MutableList and back).
 */
object JavaToKotlinClassMap {
    val readOnlyToMutable: Map<FqNameUnsafe, FqName> = CompilerClassMap.mutabilityMappings
        .associate { it.kotlinReadOnly.asSingleFqName().toUnsafe() to it.kotlinMutable.asSingleFqName() }

    val mutableToReadOnly: Map<FqNameUnsafe, FqName> = CompilerClassMap.mutabilityMappings
        .associate { it.kotlinMutable.asSingleFqName().toUnsafe() to it.kotlinReadOnly.asSingleFqName() }

    fun mapJavaToKotlin(fqName: FqName): ClassId? = CompilerClassMap.mapJavaToKotlin(fqName)
}
