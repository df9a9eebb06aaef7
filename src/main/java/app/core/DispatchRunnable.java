/*
 * Runs one of three jobs chosen by kind, with target cast to the type that job needs. Kind 0
 * reschedules uploads for every active transport context inside the WorkInitializer's
 * synchronization guard. Kind 1 makes sure a Firebase installation ID exists in persisted storage,
 * then starts its registration. Any other kind refreshes a HorizontalBarChart. A kind paired with
 * the wrong target type fails with a ClassCastException.
 */
package app.core;

import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.CrossProcessLock;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.local.PersistedInstallation;
import com.google.firebase.installations.local.PersistedInstallationEntry;

import java.util.Objects;

import app.core.WorkInitializer;

import rs.mts.biz.ui.widget.HorizontalBarChart;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                WorkInitializer worker = (WorkInitializer) this.target;
                // TaskHandler kind 1 loads the active contexts and schedules each one with attempt
                // 1, all while the guard is held.
                worker.guard.runCriticalSection(new TaskHandler(worker, 1));
                return;
            case 1:
                FirebaseInstallations registrar = (FirebaseInstallations) this.target;
                Objects.requireNonNull(registrar);
                PersistedInstallationEntry fidData;
                // The static monitor serializes ID creation across threads in this process, and
                // the named CrossProcessLock does the same across processes. Both are held over
                // the read-check-write below, so concurrent callers see one stored ID rather than
                // each creating their own.
                synchronized (FirebaseInstallations.lockGenerateFid) {
                    FirebaseApp firebaseApp = registrar.firebaseApp;
                    firebaseApp.checkNotDeleted();
                    CrossProcessLock curPair = CrossProcessLock.acquire(firebaseApp.getApplicationContext(), "generatefid.lock");
                    try {
                        PersistedInstallationEntry cachedData = registrar.persistedInstallation.readPersistedInstallationEntryValue();
                        // An entry that already has an ID is reused unchanged. Otherwise an
                        // existing instance ID or a newly created one is stored with status
                        // UNREGISTERED.
                        if (!cachedData.isNotGenerated()) {
                            fidData = cachedData;
                        } else {
                            String fid = registrar.readExistingIidOrCreateFid(cachedData);
                            PersistedInstallation persistedInstallation = registrar.persistedInstallation;
                            PersistedInstallationEntry.Builder builder = cachedData.toBuilder();
                            builder.setFirebaseInstallationId(fid);
                            builder.setRegistrationStatus(PersistedInstallation.RegistrationStatus.UNREGISTERED);
                            PersistedInstallationEntry updatedFidData = builder.build();
                            persistedInstallation.insertOrUpdatePersistedInstallationEntry(updatedFidData);
                            fidData = updatedFidData;
                        }
                    } finally {
                        // acquire may return null, so only a lock that was actually obtained is
                        // released. The finally releases it even if reading or writing the entry
                        // throws.
                        if (curPair != null) {
                            curPair.releaseAndClose();
                        }
                    }
                }
                // Listeners are notified after both locks are released, and the network call is
                // queued on networkExecutor instead of running on this thread.
                registrar.triggerOnStateReached(fidData);
                registrar.networkExecutor.execute(() -> registrar.doNetworkCallIfNecessary(false));
                return;
            default:
                // Every kind other than 0 and 1 lands here, not only 2.
                HorizontalBarChart.runPostedUpdate((HorizontalBarChart) this.target);
                return;
        }
    }
}
