// Stand-in for Firebase's ComponentContainer (firebase-components is not served here): the services
// a component asks for by class, only the members that app/codec/AbstractSerialCodec calls.
package com.google.firebase.components;

import java.util.Set;
import java.util.function.Supplier;

/**
 * Providers here are java.util.function.Supplier; the library returns
 * com.google.firebase.inject.Provider.
 */
public interface ComponentContainer {
    /** The service of the class, or null when none is registered. */
    <T> T get(Class<T> serviceClass);

    /** Every service registered under the class. */
    <T> Set<T> setOf(Class<T> serviceClass);

    /** Supplies the service of the class; null when none is registered. */
    <T> Supplier<T> getProvider(Class<T> serviceClass);

    /** Supplies every service registered under the class. */
    <T> Supplier<Set<T>> setOfProvider(Class<T> serviceClass);
}
