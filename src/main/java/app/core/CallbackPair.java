/*
 * Holds two untyped references and reads them as different types depending on which callback
 * method runs, so an instance only works in the role it was built for. As a critical section, the
 * pair is an EventUploader and a TransportContext, and it loads that context's pending batch. As a
 * Huawei task listener, it is a source task and a LoginCodeActivity. As a Play success listener,
 * it is an AppUpdateActivity and its AppUpdateManager, and it drives the in-app update flow.
 * Calling a method that does not match how the pair was built fails with a ClassCastException at
 * the first cast.
 */
package app.core;

import app.callbacks.AppUpdateActivity;
import app.callbacks.AppUpdateInstallListener;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;

import rs.mts.biz.ui.LoginCodeActivity;

public final class CallbackPair implements SynchronizationGuard.CriticalSection, OnCompleteListener<Void>, OnSuccessListener {
    public final Object first;
    public final Object second;

    public CallbackPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Completes the TaskCompletionSource held in first. A non-null exception fails it; a null
     * exception succeeds it with second as the result, which may itself be null.
     */
    public void onFailure(Exception exception) {
        TaskCompletionSource deferred = (TaskCompletionSource) this.first;
        Object result = this.second;
        if (exception != null) {
            deferred.setException(exception);
        } else {
            deferred.setResult(result);
        }
    }

    @Override
    public Object execute() {
        EventUploader uploader = (EventUploader) this.first;
        TransportContext event = (TransportContext) this.second;
        // Runs while the guard is held, because EventUploader.upload passes this pair to
        // runCriticalSection. The Iterable from loadBatch becomes that call's result.
        return uploader.client.loadBatch(event);
    }

    @Override
    public void onComplete(Task task) {
        // The task checked is the one stored in first, not the task argument. Only a failure is
        // reported; success does nothing.
        Task sourceTask = (Task) this.first;
        LoginCodeActivity activity = (LoginCodeActivity) this.second;
        if (!sourceTask.isSuccessful()) {
            activity.onTaskFailed();
        }
    }

    @Override
    public void onSuccess(Object result) {
        try {
            AppUpdateActivity activity = (AppUpdateActivity) this.first;
            AppUpdateManager appUpdateManager = (AppUpdateManager) this.second;
            AppUpdateInfo appUpdateInfo = (AppUpdateInfo) result;
            // An update that is already downloaded takes priority: the activity is asked to offer
            // installing it, whatever the availability says.
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                activity.showUpdateDownloaded(appUpdateManager);
            } else {
                int availability = appUpdateInfo.updateAvailability();
                // An immediate update the app has already started is resumed unconditionally,
                // without checking updatePending or whether the type is allowed.
                if (availability == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, activity, AppUpdateActivity.UPDATE_REQUEST_CODE_IMMEDIATE);
                } else {
                    try {
                        // A new update starts only while the activity's updatePending flag is set.
                        // Immediate is used when it is required and allowed, otherwise flexible if
                        // allowed. If neither is allowed, nothing happens. Any exception from
                        // starting the flow is caught and dropped here.
                        if (availability == UpdateAvailability.UPDATE_AVAILABLE && activity.updatePending) {
                            if (activity.requiredUpdateType == AppUpdateType.IMMEDIATE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, activity, AppUpdateActivity.UPDATE_REQUEST_CODE_IMMEDIATE);
                            } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                                // The install listener is registered before the flexible flow
                                // starts and is kept in the activity's updateListener field.
                                appUpdateManager.registerListener(activity.updateListener = new AppUpdateInstallListener(activity, appUpdateManager));
                                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, activity, AppUpdateActivity.UPDATE_REQUEST_CODE_FLEXIBLE);
                            }
                        }
                    } catch (Exception e) {}
                }
            }
        } catch (Throwable throwable) {
            // Errors outside the inner try, from the casts or the first two branches, propagate
            // unwrapped. sneakyThrow never returns; the throw keyword is there only because the
            // method's signature needs a value.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions from the update flow without wrapping them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
