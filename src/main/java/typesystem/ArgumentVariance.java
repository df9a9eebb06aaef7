/*
 * Variance labels whose toString returns the text given to each constant, so IN prints "in" and
 * OUT prints "out".
 */
package typesystem;

public enum ArgumentVariance {
    IN("in"),

    OUT("out"),

    INV("");
    private final String presentation;

    ArgumentVariance(String presentation) {
        this.presentation = presentation;
    }

    public String toString() {
        return presentation;
    }
}
