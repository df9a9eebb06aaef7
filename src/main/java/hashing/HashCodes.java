/*
 * Gives hash codes for values stored as plain ints, matching what a boxed Integer would hash to.
 */
package hashing;

/**
 * Hash codes of values kept as plain ints, such as enum codes.
 */
public final class HashCodes {
    private HashCodes() {
    }

    /** The hash of an int value: the value itself, as Integer.hashCode gives it. */
    public static int hashOf(int value) {
        return Integer.hashCode(value);
    }
}
