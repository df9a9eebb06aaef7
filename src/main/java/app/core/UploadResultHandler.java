/*
 * Applies one upload's backend response to the stored batch and to the job scheduler, running as a
 * guard critical section that always returns null. It reaches the client, scheduler and eventStore
 * through the uploader it is given, and attempt counts the tries made for this transport context.
 */
package app.core;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.backends.BackendResponse;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

/**
 * What transport-runtime's Uploader does with a send result, inside the guard: a transient error
 * keeps the batch and schedules the next attempt; any other result drops the batch, an OK result
 * notes when the backend may be called again, and events still waiting are scheduled anew.
 */
final class UploadResultHandler implements SynchronizationGuard.CriticalSection<Object> {
    private final EventUploader uploader;
    private final BackendResponse response;
    private final Iterable<PersistedEvent> batch;
    private final TransportContext transportContext;
    /**
     * Only the transient-error path uses this, scheduling attempt + 1, so a third failed try
     * schedules attempt 4; every other status starts again from attempt 1.
     */
    private final int attempt;

    UploadResultHandler(EventUploader uploader, BackendResponse response, Iterable<PersistedEvent> batch, TransportContext transportContext, int attempt) {
        this.uploader = uploader;
        this.response = response;
        this.batch = batch;
        this.transportContext = transportContext;
        this.attempt = attempt;
    }

    @Override
    public Object execute() {
        if (response.getStatus() == BackendResponse.Status.TRANSIENT_ERROR) {
            uploader.client.recordFailure(batch);
            uploader.scheduler.schedule(transportContext, attempt + 1);
        } else {
            uploader.client.recordSuccess(batch);
            // The next allowed call time is the clock's time plus the wait the backend asked for,
            // e.g. 10000 + 60000 gives 70000.
            if (response.getStatus() == BackendResponse.Status.OK) {
                // eventStore holds the clock (see EventUploader's constructor).
                uploader.client.recordNextCallTime(transportContext, uploader.eventStore.getTime() + response.getNextRequestWaitMillis());
            }
            if (uploader.client.hasPendingEventsFor(transportContext)) {
                // Unlike the retry after a transient error, this call passes the extra true
                // argument.
                uploader.scheduler.schedule(transportContext, 1, true);
            }
        }
        return null;
    }
}
