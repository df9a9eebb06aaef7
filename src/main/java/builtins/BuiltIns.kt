package builtins

/** The compiler's built-in classes (Any, List, MutableList, ...). */
typealias BuiltIns = org.jetbrains.kotlin.builtins.KotlinBuiltIns
