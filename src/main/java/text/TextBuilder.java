package text;

/**
 * Starts the builders of the pieces' messages.
 */
public final class TextBuilder {
    private TextBuilder() {
    }

    /** A builder that holds the text, ready for more to be appended. */
    public static StringBuilder of(String text) {
        return new StringBuilder(text);
    }
}
