package app.core;

import app.callbacks.AppUpdateActivity;
import app.callbacks.AppUpdateInstallListener;

import q7.z_2;

import rs.mts.biz.ui.LoginCodeActivity;

/**
 * One object serves several unrelated callback interfaces. Each method casts first and second to
 * the types it expects, so a pair built for one interface throws ClassCastException if it is
 * invoked through another.
 */
public final class CallbackPair implements r4.b_2.a_2, g8.a_2.a_3, t8.c, f7.b_2 {
    public final Object first;
    public final Object second;

    public CallbackPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Passes the event to both listeners, first before second.
     */
    @Override
    public void a(g8.b_2 event) {
        ((g8.a_2.a_3) this.first).a(event);
        ((g8.a_2.a_3) this.second).a(event);
    }

    /**
     * A null exception counts as success, and the deferred gets the result instead.
     */
    public void onFailure(Exception exception) {
        t5.j_2 deferred = (t5.j_2) this.first;
        z_2 result = (z_2) this.second;
        if (exception != null) {
            deferred.a(exception);
        } else {
            deferred.b(result);
        }
    }

    /**
     * EventUploader.upload passes this pair to the dispatcher to load the batch for the event
     * through the uploader's client.
     */
    @Override
    public Object d() {
        EventUploader uploader = (EventUploader) this.first;
        l4.h_2 event = (l4.h_2) this.second;
        return uploader.client.l(event);
    }

    @Override
    public void onComplete(t8.f_2 task) {
        t8.f_2 sourceTask = (t8.f_2) this.first;
        LoginCodeActivity activity = (LoginCodeActivity) this.second;
        // Only failure is reported; a successful task does nothing here.
        if (!sourceTask.b()) {
            activity.onTaskFailed();
        }
    }

    @Override
    public void onSuccess(Object result) {
        try {
            AppUpdateActivity activity = (AppUpdateActivity) this.first;
            w6.b_2 appUpdateManager = (w6.b_2) this.second;
            w6.a_2 appUpdateInfo = (w6.a_2) result;
            // Install status 11 is checked before availability, so once it is reported no update
            // flow is started.
            if (appUpdateInfo.b == 11) {
                activity.onUpdateDownloaded(appUpdateManager);
            } else {
                int availability = appUpdateInfo.a;
                if (availability == 3) {
                    appUpdateManager.a(appUpdateInfo, 1, activity, 5551);
                } else {
                    try {
                        // Availability 2 starts a flow only when checking is enabled. Type 1 is
                        // used when the activity asks for it and the info allows it; otherwise
                        // type 0 is tried.
                        if (availability == 2 && activity.updateCheckEnabled) {
                            if (activity.updateType == 1 && appUpdateInfo.a(w6.c.c(1)) != null) {
                                appUpdateManager.a(appUpdateInfo, 1, activity, 5551);
                            } else if (appUpdateInfo.a(w6.c.c(0)) != null) {
                                // The listener is registered and kept on the activity before the
                                // type 0 flow starts.
                                appUpdateManager.b(activity.installStateListener = new AppUpdateInstallListener(activity, appUpdateManager));
                                appUpdateManager.a(appUpdateInfo, 0, activity, 5552);
                            }
                        }
                    } catch (Exception e) {}
                }
            }
        } catch (Throwable throwable) {
            // Exceptions from the availability-2 branch are swallowed above; anything else
            // propagates unchanged.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions from the update flow without wrapping them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
