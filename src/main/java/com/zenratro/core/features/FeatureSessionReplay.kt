/*
 * Captures screenshots of an Activity for session replay, masks and scales them, drops frames
 * identical to the one before, and saves frames as webp files registered with a recording data
 * source. The view-tree listeners returned by the getters push signals into two shared flows, each
 * gated by customer consent. Replay signals are debounced and turned into bitmaps by toBitmap,
 * while experience signals become a separate debounced flow. The shared flows only receive signals
 * once a caller attaches those listeners to a ViewTreeObserver; onScreenshotReceived registers its
 * own layout listener on the given view instead. The mask, unmask and setAutoMasking methods
 * update the masked-view and auto-masking data sources.
 */
package com.zenratro.core.features

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.view.ViewTreeObserver.OnScrollChangedListener
import android.view.ViewTreeObserver.OnWindowFocusChangeListener
import com.zenratro.common.enums.DecibelConfigurationMask
import com.zenratro.common.extensions.screenHeight
import com.zenratro.common.extensions.screenWidth
import com.zenratro.common.internal.logic.providers.ApplicationProvider
import com.zenratro.common.internal.models.Params
import com.zenratro.core.customerconsent.ValidateCustomerConsents
import com.zenratro.core.data.models.ScreenshotData
import com.zenratro.core.ext.scale
import com.zenratro.core.ext.takeScreenshot
import com.zenratro.core.ext.writeBitmap
import com.zenratro.core.screen.AutoMaskingDataSource
import com.zenratro.core.screen.ScreenMaskedViewsDataSource
import com.zenratro.core.screen.ScreenRecordingDataSource
import com.zenratro.core.utils.screenshot.Screenshot
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

internal class FeatureSessionReplay(
    private val params: Params,
    private val sdkSession: CoroutineScope,
    private val screenRecordingDataSource: ScreenRecordingDataSource,
    private val screenMaskedViewsDataSource: ScreenMaskedViewsDataSource,
    private val autoMaskingDataSource: AutoMaskingDataSource,
    private val featureMasking: FeatureMasking,
    private val screenshot: Screenshot,
    val validateCustomerConsents: ValidateCustomerConsents
) {
    /**
     * With replay = 1 the latest request is replayed, so a collector that subscribes after a
     * layout event still receives one.
     */
    private val replayRequests = MutableSharedFlow<Unit>(replay = 1)
    private val experienceRequests = MutableSharedFlow<Unit>(replay = 1)
    /**
     * Assigned once in init and then used as the parent of every per-screen folder that
     * saveScreenShot creates.
     */
    private var recordingsDirectory: File

    init {
        params.logger.log("📹 FeatureSessionReplay::init method called")
        // If getApplication() returns null, File treats the null parent as absent and "recordings"
        // resolves against the process working directory.
        val dir = File(ApplicationProvider.getApplication()?.filesDir, "recordings")
        recordingsDirectory = dir
        if (dir.exists().not()) {
            dir.mkdir()
        }
    }

    //region Observables

    //viewTreeObserver
    private val onGlobalLayoutListener: OnGlobalLayoutListener = OnGlobalLayoutListener {
        params.logger.log("📹 FeatureSessionReplay::OnGlobalLayoutListener")
        // Layout changes only ask for a replay frame when replay consent holds; otherwise the
        // event is dropped.
        if (validateCustomerConsents.canCollectReplayData()) {
            replayRequests.tryEmit(Unit)
        }
    }

    private val onWindowFocusChangeListener: OnWindowFocusChangeListener =
        OnWindowFocusChangeListener {
            params.logger.log("📹  FeatureSessionReplay::OnWindowFocusChangeListener")
            if (validateCustomerConsents.canCollectReplayData()) {
                replayRequests.tryEmit(Unit)
            }
        }
    /**
     * Scrolling feeds both flows, and each one is gated by its own consent check, so either can
     * fire without the other.
     */
    private val onScrollChangedListener: OnScrollChangedListener = OnScrollChangedListener {
        params.logger.log("📹  FeatureSessionReplay::OnScrollChangedListener")
        if (validateCustomerConsents.canCollectReplayData()) {
            replayRequests.tryEmit(Unit)
        }
        if (validateCustomerConsents.canCollectExperienceData()) {
            experienceRequests.tryEmit(Unit)
        }
    }

    /**
     * A burst of scroll signals yields one emission 150 ms after the last one, and WhileSubscribed
     * keeps the upstream running only while something collects.
     */
    private val onScrollChangedSharedFlow: SharedFlow<Unit> = experienceRequests
        .debounce(150L)
        .shareIn(CoroutineScope(Dispatchers.Main.immediate), SharingStarted.WhileSubscribed())

    //endregion

    //region Public Methods
    fun getOnGlobalLayoutListener(): OnGlobalLayoutListener {
        return onGlobalLayoutListener
    }

    fun getOnWindowFocusChangeListener(): OnWindowFocusChangeListener {
        return onWindowFocusChangeListener
    }

    fun getOnScrollChangedListener(): OnScrollChangedListener {
        return onScrollChangedListener
    }

    fun getOnScrollChangedSharedFlow(): SharedFlow<Unit> {
        return onScrollChangedSharedFlow
    }

    /**
     * Frames are skipped until the root view is laid out, and null screenshots are dropped. Each
     * bitmap is masked, then scaled to the screen size, and discarded when sameAs reports it
     * pixel-identical to the previous frame. flowOn makes the capture, masking and scaling run on
     * Dispatchers.Main.
     */
    private fun toBitmap(flow: Flow<Unit>, activity: Activity, view: View?): Flow<Bitmap> {
        return flow
            .filter {
                activity.window.decorView.rootView.isLaidOut
            }
            .mapNotNull { takeScreenshot(activity, view) }
            .map { featureMasking.mask(activity, it) }
            .map { it.scale(activity.screenWidth, activity.screenHeight) }
            .distinctUntilChanged { old, new -> new.sameAs(old) }
            .flowOn(Dispatchers.Main)
    }

    /**
     * Above API 23 (M) the Screenshot helper is tried first. On 23 and below, or when the helper
     * returns null, the root view is drawn through the extension, which receives the optional
     * view.
     */
    private fun takeScreenshot(activity: Activity, view: View?): Bitmap? {
        var bitmap: Bitmap? = null
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            bitmap = screenshot.takeScreenshot(activity)
        }
        return bitmap ?: activity.window.decorView.rootView.takeScreenshot(view, params.logger)
    }

    //viewTreeObserver
    fun onSharedScreenshotReceived(activity: Activity): SharedFlow<Bitmap> {
        // Each call builds a new shared flow over the same replayRequests, so two activities
        // collecting at once both react to every request.
        return toBitmap(replayRequests.debounce(150L), activity, null)
            .shareIn(CoroutineScope(Dispatchers.Main.immediate), SharingStarted.WhileSubscribed())
    }

    fun onScreenshotReceived(activity: Activity, view: View): Flow<Bitmap> {
        val viewTreeObserver = view.viewTreeObserver
        return toBitmap(
            // emits whenever the view's layout changes, until the collector is gone
            callbackFlow {
                val listener = OnGlobalLayoutListener { trySend(Unit) }
                viewTreeObserver.addOnGlobalLayoutListener(listener)
                // Removing the listener when collection ends keeps listeners from piling up on the
                // view's observer across repeated collections.
                awaitClose { viewTreeObserver.removeOnGlobalLayoutListener(listener) }
            },
            activity,
            view
        )
    }

    /**
     * Masking takes the views out of the auto-masking exclusions and adds them to the explicit
     * mask list; unmask below does the reverse on both sources.
     */
    fun mask(screenName: String, views: List<View>) {
        params.logger.log("📹 FeatureSessionReplay::mask method called -> screenName: $screenName | view: $views")
        autoMaskingDataSource.removeExcludeViews(screenName, views)
        screenMaskedViewsDataSource.put(screenName, views)
    }

    fun unmask(screenName: String, views: List<View>) {
        params.logger.log("📹 FeatureSessionReplay::unmask method called -> screenName: $screenName | view: $views")
        autoMaskingDataSource.putExcludedViews(screenName, views)
        screenMaskedViewsDataSource.delete(screenName, views)
    }

    fun saveScreenShot(bitmap: Bitmap, screenId: Long, screenName: String, timestamp: Long) {
        // Work is launched on the io dispatcher inside sdkSession, so this returns before anything
        // is written, and this overload performs no consent check itself.
        sdkSession.launch(params.dispatchers.io) {
            // The folder is named "<screenId>-<screenName>", for example 7 and "Home" give
            // "7-Home", so frames of one screen share a folder.
            val screenDir = File(
                recordingsDirectory,
                "${screenId}-${screenName}"
            )
            if (screenDir.exists().not()) {
                screenDir.mkdirs()
            }
            // The file name uses the current clock, not the timestamp argument, which is stored in
            // ScreenshotData as both of its time values.
            val screenShot = File(screenDir, "${System.currentTimeMillis()}.webp")

            params.logger.log("📹 FeatureSessionReplay::Saving screenshot ${screenShot.name} for screenId $screenId with name $screenName at: ${screenShot.path}")
            screenShot.writeBitmap(bitmap, 10)
            screenRecordingDataSource.put(
                screenId, screenDir,
                ScreenshotData(
                    screenShot,
                    timestamp,
                    timestamp
                )
            )
            // Reads the entry back to log every screenshot recorded so far for this screenId.
            params.logger.log(
                "📹 FeatureSessionReplay::Saving screenshot ${screenShot.name} " +
                        "recordings ${screenRecordingDataSource.get(screenId)?.screenshots}"
            )
        }
    }

    fun saveScreenShot(decodedBytes: ByteArray, screenId: Long, screenName: String, timestamp: Long) {
        // Decoding only happens with replay consent. If the bytes cannot be decoded,
        // decodeByteArray returns null, and the non-null Bitmap parameter check throws; the catch
        // below logs that.
        if (validateCustomerConsents.canCollectReplayData()) {
            try {
                val bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
                params.logger.log("📹 FeatureSessionReplay saveScreenShot: bitmap $bitmap")
                saveScreenShot(bitmap, screenId, screenName, timestamp)
            } catch (e: Exception) {
                params.logger.log("📹 FeatureSessionReplay saveScreenShot: error ${e.message}")
            }
        }
    }

    fun setAutoMasking(viewTypes: List<DecibelConfigurationMask>) {
        params.logger.log("📹 FeatureSessionReplay::setAutoMasking method called -> viewTypes: $viewTypes")
        // Auto-masking is switched off only when the list contains NO_MASK, so [NO_MASK, anything]
        // disables it while an empty list enables it. The list is stored either way.
        autoMaskingDataSource.setIsEnabled(!viewTypes.contains(DecibelConfigurationMask.NO_MASK))
        autoMaskingDataSource.viewTypes = viewTypes
    }
    //endregion
}
