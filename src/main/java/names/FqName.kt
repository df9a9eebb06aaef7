package names

/** A fully qualified name, such as kotlin.collections.List. */
typealias FqName = org.jetbrains.kotlin.name.FqName
