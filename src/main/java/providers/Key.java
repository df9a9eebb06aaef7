package providers;

/**
 * What a provider is asked for by.
 */
public interface Key {
}
