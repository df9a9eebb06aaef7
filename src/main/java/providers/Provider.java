/*
 * A factory maps each Key to a Provider through its one method.
 */
package providers;

/**
 * Something that provides; a {@link Factory} hands out the provider for a key.
 */
public interface Provider {
    interface Factory {
        Provider provide(Key key);
    }
}
