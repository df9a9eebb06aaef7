/*
 * Abstract base activity for in-app update flows. On each resume it asks the update manager for
 * update info and hands the successful result to a CallbackPair built from this activity and the
 * manager, on the main thread. When the install listener reports a finished download,
 * showUpdateDownloaded shows a restart prompt. onActivityResult reacts to the immediate and
 * flexible flows by request code, and onDestroy detaches the install listener. updateManager and
 * updateListener are public and start null; while they are null, the manager calls in resume,
 * destroy and result handling are skipped.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.LinkedHashMap;

import app.core.CallbackPair;
import rs.mts.biz.R;
import app.util.SnackbarUtils;

public abstract class AppUpdateActivity extends BaseActivity {

    public static final int DEFAULT_FLAG = 0;
    /**
     * These request codes are matched in onActivityResult: 5551 is the immediate flow and 5552 the
     * flexible one.
     */
    public static final int UPDATE_REQUEST_CODE_FLEXIBLE = 5552;
    public static final int UPDATE_REQUEST_CODE_IMMEDIATE = 5551;
    public AppUpdateInstallListener updateListener;
    public AppUpdateManager updateManager;
    /**
     * Starts true and is only set to false when the flexible flow returns anything other than
     * RESULT_OK.
     */
    public boolean updatePending = true;
    public int requiredUpdateType;

    public AppUpdateActivity() {
        super();
        // allocated and discarded
        new LinkedHashMap<>();
    }

    /**
     * Serves as the snackbar anchor; if it returns null, showUpdateDownloaded shows nothing.
     */
    public View getContentView() {
        return findViewById(android.R.id.content);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUpdateManager mgr = updateManager;
        // With no manager assigned, resuming skips the update check entirely.
        if (mgr != null) {
            Task<AppUpdateInfo> info = mgr.getAppUpdateInfo();
            CallbackPair listener = new CallbackPair(this, mgr);
            info.addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener);
        }
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy and needs both the listener and the manager; if either is
        // null, nothing is unregistered.
        AppUpdateInstallListener listener = updateListener;
        if (listener != null) {
            AppUpdateManager mgr = updateManager;
            if (mgr != null) {
                mgr.unregisterListener(listener);
            }
        }
        super.onDestroy();
    }

    public final void showUpdateDownloaded(AppUpdateManager appUpdateManager) {
        View view = getContentView();
        if (view == null) return;

        // LENGTH_INDEFINITE keeps the prompt on screen until the user acts on it or it is
        // dismissed.
        Snackbar snackbar = Snackbar.make(view,
            view.getResources().getText(R.string.app_update_downloaded),
            Snackbar.LENGTH_INDEFINITE);
        SnackbarUtils.styleSuccessSnackbar(snackbar);
        snackbar.setAction(R.string.app_update_downloaded_restart,
            new DispatchingClickListener(this, appUpdateManager, 3));
        snackbar.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UPDATE_REQUEST_CODE_IMMEDIATE) {
            // Only a cancelled immediate update closes the activity; any other result code leaves
            // it open.
            if (resultCode == RESULT_CANCELED) {
                finish();
            }
        } else if (requestCode == UPDATE_REQUEST_CODE_FLEXIBLE
            && resultCode != RESULT_OK) {
            // Any flexible result other than RESULT_OK, for example RESULT_CANCELED, stops
            // install-state callbacks and marks that no update is pending.
            AppUpdateInstallListener listener = updateListener;
            if (listener != null && updateManager != null) {
                updateManager.unregisterListener(listener);
            }
            updatePending = false;
        }
    }
}
