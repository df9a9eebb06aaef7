package app.core;

import java.util.Objects;

import app.core.o_2;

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
                o_2 worker = (o_2) this.target;
                // Kind 0 hands the worker to its d with a TaskHandler of kind 1, which uploads
                // every event with attempt 1.
                worker.d.a(new TaskHandler(worker, 1));
                return;
            case 1:
                h8.b_2 registrar = (h8.b_2) this.target;
                Objects.requireNonNull(registrar);
                j8.d_2 fidData;
                // The shared monitor and the generatefid.lock object from a1.a_2.i are held
                // together while the persisted record is read and maybe rewritten. The null check
                // allows i to return nothing, and the finally releases the lock even on failure.
                synchronized (h8.b_2.m) {
                    h7.c firebaseApp = registrar.a;
                    firebaseApp.a();
                    a1.a_2 curPair = a1.a_2.i(firebaseApp.a, "generatefid.lock");
                    try {
                        j8.d_2 cachedData = registrar.c_3.b();
                        // When i() is false, the cached data is used as is. Otherwise a fresh fid
                        // with status 3 is persisted before use.
                        if (!cachedData.i()) {
                            fidData = cachedData;
                        } else {
                            String fid = registrar.g(cachedData);
                            j8.c persistedInstallation = registrar.c_3;
                            j8.a_2.b_2 builder = (j8.a_2.b_2) cachedData.j();
                            builder.a = fid;
                            builder.b(3);
                            j8.d_2 updatedFidData = builder.a();
                            persistedInstallation.a(updatedFidData);
                            fidData = updatedFidData;
                        }
                    } finally {
                        if (curPair != null) {
                            curPair.p();
                        }
                    }
                }
                // j and the follow-up task run only after both locks are released.
                registrar.j(fidData);
                registrar.i.execute(new h8.a_2(registrar, false));
                return;
            default:
                HorizontalBarChart.runPostedUpdate((HorizontalBarChart) this.target);
                return;
        }
    }
}
