/*
 * Uploads one transport context's stored events to its backend and hands the outcome to a result
 * handler. The store is read in one critical section of the SynchronizationGuard and handled again
 * in a second. The backend send runs between them, outside the guard. The backend is looked up in
 * the BackendRegistry by the context's backend name.
 */
package app.core;

import android.content.Context;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.backends.BackendRequest;
import com.google.android.datatransport.runtime.backends.BackendResponse;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.logging.Logging;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.time.Clock;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import app.core.UploadResultHandler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

public class EventUploader {
    public final Context context;
    public final BackendRegistry backend;
    /**
     * Holds the Clock passed as the constructor's last argument.
     */
    public final Clock eventStore;
    public final WorkScheduler scheduler;
    public final Executor executor;
    public final SynchronizationGuard dispatcher;
    /**
     * The EventStore that CallbackPair.execute reads to load the pending batch.
     */
    public final EventStore client;

    public EventUploader(Context context, BackendRegistry eventStore, EventStore storage, WorkScheduler scheduler, Executor executor, SynchronizationGuard dispatcher, Clock monitoringClient) {
        this.context = context;
        this.backend = eventStore;
        this.client = storage;
        this.scheduler = scheduler;
        this.executor = executor;
        this.dispatcher = dispatcher;
        this.eventStore = monitoringClient;
    }

    public void upload(TransportContext transportContext, int attempt) {
        TransportBackend backendInstance = backend.get(transportContext.getBackendName());
        CallbackPair callback = new CallbackPair(this, transportContext);
        // CallbackPair.execute returns client.loadBatch for this context, taken while the guard is
        // held.
        Iterable batch = (Iterable) dispatcher.runCriticalSection(callback);
        // With nothing stored, the method returns at once: no backend call is made and no result
        // handler runs.
        if (!batch.iterator().hasNext()) {
            return;
        }
        BackendResponse response;
        // An unregistered backend name yields a fatal error response, which goes to the result
        // handler like any other response.
        if (backendInstance == null) {
            Logging.d("Uploader", "Unknown backend for %s, deleting event batch for it...", transportContext);
            response = BackendResponse.fatalError();
        } else {
            // Only the raw events go into the request; the persisted wrappers stay in batch for
            // the result handler.
            ArrayList evEvents = new ArrayList();
            for (PersistedEvent persistedEvent : (Iterable<PersistedEvent>) batch) {
                evEvents.add(persistedEvent.getEvent());
            }
            byte[] extras = transportContext.getExtras();
            BackendRequest request = BackendRequest.builder().setEvents(evEvents).setExtras(extras).build();
            response = backendInstance.send(request);
        }
        // The handler gets the original batch, the response and the unchanged attempt number, and
        // runs under the guard again.
        UploadResultHandler uploadCallback = new UploadResultHandler(this, response, batch, transportContext, attempt);
        dispatcher.runCriticalSection(uploadCallback);
    }
}
