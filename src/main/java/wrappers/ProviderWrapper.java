/*
 * Adapts one Provider into a Provider.Factory whose provide ignores the key and returns that same
 * instance every time.
 */
package wrappers;

import providers.Key;
import providers.Provider;

public final class ProviderWrapper implements Provider.Factory {

    public final Provider provider;

    public ProviderWrapper(Provider provider) {
        this.provider = provider;
    }

    @Override
    public Provider provide(Key key) {
        return provider;
    }
}
