package hashing;

/**
 * Hash codes of the values the pieces keep as plain ints, such as enum codes.
 */
public final class HashCodes {
    private HashCodes() {
    }

    /** The hash of an int value: the value itself, as Integer.hashCode gives it. */
    public static int hashOf(int value) {
        return Integer.hashCode(value);
    }
}
