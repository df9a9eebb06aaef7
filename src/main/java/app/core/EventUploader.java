package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import app.core.i_2;
import app.core.q;

public class EventUploader {
    public final Context context;
    public final m4.e_2 backend;
    public final s4.a_2 eventStore;
    public final q clock;
    public final Executor executor;
    public final r4.b_2 dispatcher;
    public final q4.c client;

    /**
     * Fields are filled by position: the second argument becomes backend, the third client and the
     * seventh eventStore.
     */
    public EventUploader(Context context, m4.e_2 eventStore, q4.c storage, q clock, Executor executor, r4.b_2 dispatcher, s4.a_2 monitoringClient) {
        this.context = context;
        this.backend = eventStore;
        this.client = storage;
        this.clock = clock;
        this.executor = executor;
        this.dispatcher = dispatcher;
        this.eventStore = monitoringClient;
    }

    public void upload(l4.h_2 transportContext, int attempt) {
        // The backend is looked up by the name from the transport context before any events are
        // loaded.
        m4.k_2 backendInstance = backend.a(transportContext.b());
        CallbackPair callback = new CallbackPair(this, transportContext);
        Iterable batch = (Iterable) dispatcher.a(callback);
        // An empty batch ends here with no request and no follow-up callback.
        if (!batch.iterator().hasNext()) {
            return;
        }
        m4.g response;
        // With no backend, the result of m4.g.a() stands in for a send result, and the log says
        // the batch is deleted.
        if (backendInstance == null) {
            fb.f_2.s("Uploader", "Unknown backend for %s, deleting event batch for it...", transportContext);
            response = m4.g.a();
        } else {
            ArrayList evEvents = new ArrayList();
            for (q4.h_2 persistedEvent : (Iterable<q4.h_2>) batch) {
                evEvents.add(persistedEvent.a());
            }
            byte[] extras = transportContext.c();
            m4.a_2 request = new m4.a_2(evEvents, extras, null);
            response = backendInstance.a(request);
        }
        // Result handling runs through the dispatcher, with the attempt count passed on unchanged.
        i_2 uploadCallback = new i_2(this, response, batch, transportContext, attempt);
        dispatcher.a(uploadCallback);
    }
}
