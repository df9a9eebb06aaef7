/*
 * Holds the executor, store, scheduler and guard that the dispatch chain reads, and starts that
 * chain on the executor.
 */
package app.core;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.concurrent.Executor;

/**
 * transport-runtime's WorkInitializer, whose fields the library keeps private: on the executor and
 * inside the guard (DispatchRunnable kind 0, then TaskHandler kind 1) it schedules an upload, attempt
 * 1, for every context that has stored events.
 */
public class WorkInitializer {
    public final Executor executor;
    public final EventStore store;
    public final WorkScheduler scheduler;
    public final SynchronizationGuard guard;

    public WorkInitializer(Executor executor, EventStore store, WorkScheduler scheduler, SynchronizationGuard guard) {
        this.executor = executor;
        this.store = store;
        this.scheduler = scheduler;
        this.guard = guard;
    }

    public void ensureContextsScheduled() {
        // Returns without waiting for any scheduling; the runnable is given this instance and
        // reaches the four fields through it.
        executor.execute(new DispatchRunnable(this, 0));
    }
}
