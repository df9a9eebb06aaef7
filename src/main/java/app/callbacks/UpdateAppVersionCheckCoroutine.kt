package app.callbacks

import api.ApiClient
import app.core.CallbackPair
import app.core.UploaderFactory
import rs.mts.biz.domain.dto.AppVersion
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType

/**
 * Coroutine that checks for a newer app version and sets up the update manager.
 */
suspend fun updateAppVersionCheckCoroutine(activity: AppUpdateActivity) {
    var latest: AppVersion? = null
    // Fetch failures are swallowed. The value stays null, which only skips the requiredUpdateType step.
    try {
        latest = ApiClient.staticContentApi.getLatestAppVersion()
    } catch (e: Exception) {
    }

    // requiredUpdateType is set only when requiredVersion is above 34; otherwise it is left unchanged.
    if (latest != null && latest.requiredVersion > 34) {
        activity.requiredUpdateType = AppUpdateType.IMMEDIATE
    }

    // The application context is preferred, so the process-wide manager does not keep this
    // activity alive. A manager handed in before (a test's FakeAppUpdateManager) is kept.
    activity.updateManager = activity.updateManager
        ?: UploaderFactory(if (activity.getApplicationContext() != null) activity.getApplicationContext() else activity).storeProvider as AppUpdateManager
    val update = activity.updateManager
    // The listener is registered only when the store provider returns a manager, and it runs on
    // the main-thread executor.
    if (update != null) {
        update.appUpdateInfo
            .addOnSuccessListener(TaskExecutors.MAIN_THREAD, CallbackPair(activity, update))
    }
}
