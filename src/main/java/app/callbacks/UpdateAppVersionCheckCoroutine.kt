package app.callbacks

import api.ApiClient
import app.builder.UploaderConfig
import app.core.ContextProvider
import app.core.CoroutineUtils
import app.tasks.MainThreadExecutor
import app.core.CallbackPair
import app.core.UploaderFactory
import rs.mts.biz.domain.dto.AppVersion

/**
 * Coroutine that checks for a newer app version and sets up the update manager.
 */
suspend fun updateAppVersionCheckCoroutine(activity: AppUpdateActivity) {
    var latest: AppVersion? = null
    // Fetch failures are swallowed. The value stays null, which only skips the retryCount step.
    try {
        latest = ApiClient.staticContentApi.getLatestAppVersion()
    } catch (e: Exception) {
    }

    // retryCount is set only when requiredVersion is above 34; otherwise it is left unchanged.
    if (latest != null && latest.requiredVersion > 34) {
        activity.retryCount = 1
    }

    // Lazily creates the shared factory once per process
    val factory = synchronized(CoroutineUtils::class.java) {
        if (CoroutineUtils.uploaderFactory == null) {
            val config = UploaderConfig()
            // The application context is preferred, so the process-wide factory does not keep this
            // activity alive.
            val contextProvider = ContextProvider(if (activity.getApplicationContext() != null) activity.getApplicationContext() else activity)
            config.contextProvider = contextProvider
            CoroutineUtils.uploaderFactory = UploaderFactory(contextProvider)
        }
        CoroutineUtils.uploaderFactory!!
    }
    activity.updateManager = factory.storeProvider.create()
    val update = activity.updateManager
    // The listener is registered only when the store provider returns a manager, and it runs on
    // the main-thread executor.
    if (update != null) {
        update.appUpdateInfo()
            .addOnSuccessListener(MainThreadExecutor.executor, CallbackPair(activity, update))
    }
}
