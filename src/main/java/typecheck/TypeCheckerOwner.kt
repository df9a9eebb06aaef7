/*
 * Defines a contract only; implementers decide what the flags and reset mean.
 */
package typecheck

/** The switches and state of a type checker's owner. */
interface TypeCheckerOwner {
    val defaultFlags: Int

    fun isEnabled(): Boolean

    fun reset()
}
