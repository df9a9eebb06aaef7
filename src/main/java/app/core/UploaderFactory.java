/*
 * Builds EventUploader instances on demand from seven providers, one per constructor argument,
 * matched by position rather than by field name.
 */
package app.core;

import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import javax.inject.Provider;

/**
 * get() builds an EventUploader from the seven providers. The one-argument form holds the
 * AppUpdateManager in storeProvider.
 */
public final class UploaderFactory implements Provider {
    public final Object contextProvider;
    public final Object clientProvider;
    public final Object clockProvider;
    public final Object executorProvider;
    public final Object dispatcherProvider;
    public final Object storeProvider;
    public final Object delegate;

    /**
     * The first argument is stored in delegate and the second in contextProvider, so get() yields
     * the Context first and the BackendRegistry second. After that, clientProvider gives the
     * EventStore, clockProvider the WorkScheduler, executorProvider the Executor,
     * dispatcherProvider the SynchronizationGuard and storeProvider the Clock.
     */
    public UploaderFactory(Object contextProvider, Object eventStoreProvider, Object clientProvider, Object clockProvider, Object executorProvider, Object dispatcherProvider, Object storeProvider) {
        this.delegate = contextProvider;
        this.contextProvider = eventStoreProvider;
        this.clientProvider = clientProvider;
        this.clockProvider = clockProvider;
        this.executorProvider = executorProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.storeProvider = storeProvider;
    }

    public UploaderFactory(Context uploader) {
        // The AppUpdateManager is created once, when the factory is built, and the Context lands
        // in contextProvider.
        this(null, uploader, null, null, null, null, AppUpdateManagerFactory.create(uploader));
    }

    /**
     * Each call asks every provider again and returns a new EventUploader.
     */
    @Override
    public Object get() {
        // Each value is cast to the type of EventUploader's parameter at its place.
        return new EventUploader(get(this.delegate), get(this.contextProvider), get(this.clientProvider), get(this.clockProvider),
                get(this.executorProvider), get(this.dispatcherProvider), get(this.storeProvider));
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(Object provider) {
        // The cast is unchecked, so a provider of the wrong type fails with a ClassCastException
        // only where its value reaches the EventUploader constructor.
        return (T) ((Provider) provider).get();
    }
}
