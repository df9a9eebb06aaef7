package checker

import org.jetbrains.kotlin.types.checker.KotlinTypeRefiner

/** The compiler's type refiners. */
object TypeRefiner {
    /** The refiner that leaves types as they are. */
    val Default: KotlinTypeRefiner = KotlinTypeRefiner.Default
}
