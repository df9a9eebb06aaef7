package app.codec;

/** The settings of one category of an analytics service. */
public final class CategoryConfig {
    /** Whether the category is enabled. */
    public boolean enabled;
    /** The channel configured for the category. */
    public String channel;
    /** The service settings that the category's reports use. */
    public ServiceConfig serviceConfig;
}
