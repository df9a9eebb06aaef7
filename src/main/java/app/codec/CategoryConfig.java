package app.codec;

/** The settings of one category of an analytics service. */
public final class CategoryConfig {
    /** Whether the category is enabled. */
    public boolean b;
    /** The channel configured for the category. */
    public String c;
    /** The service settings that the category's reports use. */
    public ServiceConfig g;
}
