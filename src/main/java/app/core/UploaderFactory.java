package app.core;

import android.content.Context;

import c7.r_2;
import c7.s_2;

import java.util.concurrent.Executor;

import app.core.q;

import x6.h1_2;
import x6.i1_2;
import x6.o0_2;
import x6.t_2;
import x6.v0;

/**
 * get() builds an EventUploader from the seven providers, and b() builds an h1_2 from the same
 * fields read as s_2.
 */
public final class UploaderFactory implements ga.a_2, s_2 {
    public final Object contextProvider;
    public final Object clientProvider;
    public final Object clockProvider;
    public final Object executorProvider;
    public final Object dispatcherProvider;
    public final Object storeProvider;
    public final Object delegate;

    /**
     * The first argument is stored in delegate and the second in contextProvider. get() reads the
     * fields in the order EventUploader's constructor expects: context, backend, storage, clock,
     * executor, dispatcher and monitoring client.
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

    public UploaderFactory(w6.i_2 uploader) {
        this.delegate = this;
        this.contextProvider = new w6.k_2(uploader);
        s_2 contextProvider = new w6.f_2((s_2) this.contextProvider, 1);
        // Each derived provider is wrapped in r_2 at most once; an existing r_2 is kept as is.
        this.clientProvider = !(contextProvider instanceof r_2) ? new r_2(contextProvider) : contextProvider;
        s_2 clockProvider = new a1.a_2(this.contextProvider, this.clientProvider, 5);
        this.clockProvider = !(clockProvider instanceof r_2) ? new r_2(clockProvider) : clockProvider;
        s_2 executorProvider = new w6.f_2((s_2) this.contextProvider, 0);
        this.executorProvider = !(executorProvider instanceof r_2) ? new r_2(executorProvider) : executorProvider;
        // The assignment order matters here. The dispatcher provider reads the clock, executor and
        // context fields, and the store provider reads the dispatcher field, so each must already
        // be set.
        s_2 dispatcherProvider = new w6.h_2((s_2) this.clockProvider, (s_2) this.executorProvider, (s_2) this.contextProvider, 0);
        this.dispatcherProvider = !(dispatcherProvider instanceof r_2) ? new r_2(dispatcherProvider) : dispatcherProvider;
        s_2 storeProvider = new w6.j_2((s_2) this.dispatcherProvider, 0);
        this.storeProvider = !(storeProvider instanceof r_2) ? new r_2(storeProvider) : storeProvider;
    }

    @Override
    public Object get() {
        Context context = (Context) ((ga.a_2) this.delegate).get();
        m4.e_2 backend = (m4.e_2) ((ga.a_2) this.contextProvider).get();
        q4.c storage = (q4.c) ((ga.a_2) this.clientProvider).get();
        q clock = (q) ((ga.a_2) this.clockProvider).get();
        Executor executor = (Executor) ((ga.a_2) this.executorProvider).get();
        r4.b_2 dispatcher = (r4.b_2) ((ga.a_2) this.dispatcherProvider).get();
        s4.a_2 monitoringClient = (s4.a_2) ((ga.a_2) this.storeProvider).get();
        return new EventUploader(context, backend, storage, clock, executor, dispatcher, monitoringClient);
    }

    @Override
    public Object b() {
        Object activity = ((s_2) this.delegate).b();
        // Context and clock are passed as r_2.a results, the others as values from b().
        c7.p_2 context = r_2.a((s_2) this.contextProvider);
        Object eventStore = ((s_2) this.clientProvider).b();
        c7.p_2 clock = r_2.a((s_2) this.clockProvider);
        Object executor = ((s_2) this.executorProvider).b();
        z6.c dispatcher = (z6.c) ((s_2) this.dispatcherProvider).b();
        Object monitoringClient = ((s_2) this.storeProvider).b();
        return new h1_2((t_2) activity, context, (v0) eventStore, clock, (o0_2) executor, dispatcher, (i1_2) monitoringClient);
    }
}
