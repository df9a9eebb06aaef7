/*
 * Static helpers for messages: one seeds a StringBuilder, and two turn codes of the compiler's
 * TypeUsage and JavaTypeFlexibility enums back into constant names.
 */
package text;

import org.jetbrains.kotlin.load.java.lazy.types.JavaTypeFlexibility;
import org.jetbrains.kotlin.types.TypeUsage;

/**
 * Starts the builders of messages and names type usages and flexibilities kept as codes.
 */
public final class TextBuilder {
    private TextBuilder() {
    }

    /** A builder that holds the text, ready for more to be appended. */
    public static StringBuilder of(String text) {
        return new StringBuilder(text);
    }

    /** The name of a type usage kept as its code (ordinal + 1); 0 stands for null. */
    public static String howUsedName(int code) {
        // Example: code 1 gives the first TypeUsage constant's name; a code above the number of
        // constants, or below 0, throws ArrayIndexOutOfBoundsException.
        return code == 0 ? "null" : TypeUsage.values()[code - 1].name();
    }

    /** The name of a flexibility kept as its code (ordinal + 1); 0 stands for null. */
    public static String flexibilityName(int code) {
        return code == 0 ? "null" : JavaTypeFlexibility.values()[code - 1].name();
    }
}
