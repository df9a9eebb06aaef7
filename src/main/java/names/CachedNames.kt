/*
 * Exposes element names as a set, so membership tests need no scan.
 */
package names

/**
 * A descriptor that keeps the names of its elements as a set, for quick lookups.
 */
interface CachedNames {
    val elementNames: Set<String>
}
