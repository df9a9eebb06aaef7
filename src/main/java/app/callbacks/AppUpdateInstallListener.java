/*
 * Forwards install-state changes from the update manager to the activity. When the state reports
 * that the download finished, it asks the activity to show the restart prompt, passing the same
 * manager. Every other status is ignored.
 */
package app.callbacks;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;

public final class AppUpdateInstallListener implements InstallStateUpdatedListener {

    public final AppUpdateActivity activity;
    public final AppUpdateManager appUpdateManager;

    public AppUpdateInstallListener(AppUpdateActivity activity, AppUpdateManager manager) {
        this.activity = activity;
        this.appUpdateManager = manager;
    }

    @Override
    public final void onStateUpdate(InstallState state) {
        // 11: the update has been downloaded
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            activity.showUpdateDownloaded(appUpdateManager);
        }
    }
}
