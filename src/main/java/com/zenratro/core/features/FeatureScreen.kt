/*
 * Records screen lifecycle events for the session. startScreen stores a per-screen index,
 * orientation, SDK version and start time. endScreen finalizes scroll attention, any recorded HTTP
 * error and form tracking. uploadScreen closes the recording, saves sampling and the end marker,
 * and schedules the upload. Every public method returns at once and does its work in a coroutine
 * on the session scope using the core IO dispatcher, and each checks experience-data consent again
 * inside that coroutine, so nothing is stored without consent. On Flutter, endScreen chains into
 * uploadScreen by itself; on other platforms uploadScreen must be called separately.
 */
package com.zenratro.core.features

import com.zenratro.common.enums.OrientationType
import com.zenratro.common.enums.PlatformType
import com.zenratro.common.internal.logic.ScreenInfoDataSource
import com.zenratro.common.internal.logic.SessionDataSource
import com.zenratro.common.internal.logic.providers.ApplicationProvider
import com.zenratro.core.DecibelSdkCore
import com.zenratro.core.customerconsent.ValidateCustomerConsents
import com.zenratro.core.data.models.InternalHttpError
import com.zenratro.core.errors.ScreenHttpErrorsDataSource
import com.zenratro.core.event.ScrollAttentionDataSource
import com.zenratro.core.ext.save
import com.zenratro.core.sampling.SamplingMemoryDataSource
import com.zenratro.core.sampling.SamplingResultMemoryDataSource
import com.zenratro.core.screen.ScreenIndexDataSource
import com.zenratro.core.screen.ScreenRecordingDataSource
import com.zenratro.core.workers.UploadTasksImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File

/**
 * Holds no mutable state of its own; every per-screen value is read from and written to the
 * injected data sources and the core repository.
 */
internal class FeatureScreen(
    private val coreSdk: DecibelSdkCore,
    private val sdkSession: CoroutineScope,
    private val sessionDataSource: SessionDataSource,
    private val screenInfoDataSource: ScreenInfoDataSource,
    internal val screenRecordingDataSource: ScreenRecordingDataSource,
    internal val screenIndexDataSource: ScreenIndexDataSource,
    private val uploadTasksImpl: UploadTasksImpl,
    private val samplingDataSource: SamplingMemoryDataSource,
    private val samplingResultDataSource: SamplingResultMemoryDataSource,
    private val featureTouch: FeatureTouch,
    private val scrollAttentionDataSource: ScrollAttentionDataSource,
    private val validateCustomerConsents: ValidateCustomerConsents,
    private val featureFormAnalytics: FeatureFormAnalytics
) {

    fun startScreen(screenId: Long, screenName: String = "", fT: Long) {
        sdkSession.launch(context = coreSdk.dispatchers.io) {
            if (validateCustomerConsents.canCollectExperienceData()) {
                val screenInfoData = screenInfoDataSource.get()

                // A screen with no stored info, or no orientation, falls back to the VT2B
                // orientation value.
                val screenOrientation =
                    screenInfoData[screenId]?.orientation
                        ?: OrientationType.VT2B.value

                coreSdk.logger.log("🖥 FeatureScreen::startScreen method called -> screenId: $screenId | screenName: $screenName | screenOrientation: $screenOrientation")

                // The index is registered first and then read back; if the data source returns
                // null, the start is logged but nothing is saved.
                screenIndexDataSource.put(screenId = screenId)

                val index = screenIndexDataSource.get(screenId = screenId)

                index?.let {
                    val sdkVersionString = sessionDataSource.get().getSdkVersion()
                    coreSdk.realmRepository.saveAppMiscToScreen(
                        screenId = screenId,
                        screenName = screenName,
                        screenIndex = index,
                        screenOrientation = screenOrientation,
                        sdkVersion = sdkVersionString,
                        startTime = fT
                    )
                }
            }
        }
    }


    fun endScreen(screenId: Long, screenName: String, fT: Long) {
        sdkSession.launch(context = coreSdk.dispatchers.io) {
            if (validateCustomerConsents.canCollectExperienceData()) {

                coreSdk.logger.log("🖥 FeatureScreen::endScreen method called for screenId $screenId screenName $screenName with fT $fT")

                // Touch tracking for the screen is handed off before the attention and error data
                // are saved.
                featureTouch.track(screenId)

                val screenAttention = scrollAttentionDataSource.get(screenId)

                // Only the last (still open) attention entry is adjusted. Its FT holds a start time and
                // becomes the elapsed time, e.g. start 10000, now 12500 gives 2500. The whole list
                // is then saved.
                screenAttention.lastOrNull()?.let { attention ->

                    attention.apply {
                        // Calculate fT from now
                        this.fT = System.currentTimeMillis() - this.fT
                    }

                    coreSdk.realmRepository.saveScrollAttention(
                        screenId = screenId,
                        scrollAttentionCollections = screenAttention
                    )
                }

                // Only the status code is kept from the screen's HTTP error; when none was
                // recorded, the null result is logged and nothing is saved.
                ScreenHttpErrorsDataSource.get(screenId).also { screenHttpError ->
                    coreSdk.logger.log("FeatureScreen::endScreen screenHttpError:$screenHttpError")
                    screenHttpError?.let { error ->
                        val internalError = InternalHttpError(
                            error = error.statusCode
                        )

                        coreSdk.realmRepository.saveCollection(
                            screenId = screenId, type = internalError
                        )
                    }
                }

                featureFormAnalytics.unTrackForm(screenName)

                // On Flutter the upload starts here, in a new coroutine that is launched only
                // after the steps above have run.
                if (sessionDataSource.get().platform.type == PlatformType.FLUTTER) {
                    uploadScreen(screenId, fT)
                }
            }
        }

    }


    /**
     * Can be called directly or from endScreen. screenId selects both the recording entry that is
     * closed with fT and the screen info used for the upload; without stored screen info, only the
     * recording update happens.
     */
    fun uploadScreen(screenId: Long, fT: Long) {
        sdkSession.launch(context = coreSdk.dispatchers.io) {
            if (validateCustomerConsents.canCollectExperienceData()) {
                coreSdk.logger.log("🖥 FeatureScreen::uploadScreen method called screenId $screenId")

                screenRecordingDataSource.updateLast(screenId, fT)

                screenInfoDataSource.get(screenId)?.let { screenInfo ->

                    val dirPath = File(ApplicationProvider.getApplication()?.filesDir, "recordings")
                    val folderName = "${screenInfo.id}-${screenInfo.name}"
                    val exists = File(dirPath, folderName).exists()

                    coreSdk.logger.log("🖥 FeatureScreen::uploadScreen uploadTasksImpl.uploadScreen screenId ${screenInfo.id} screenName ${screenInfo.name} folder name $folderName exists $exists")

                    samplingDataSource.get()?.apply {
                        save(screenInfo.id, coreSdk)
                    }

                    coreSdk.realmRepository.saveEndScreen(screenInfo.id, screenInfo.name)

                    // chained is true when replay consent is granted or the recording folder
                    // already exists; with no replay consent but an existing 7-Home folder, it is
                    // still true.
                    uploadTasksImpl.uploadScreen(
                        screenInfo = screenInfo,
                        chained = validateCustomerConsents.canCollectReplayData() || exists
                    )

                    // At most one notify flag is cleared per upload. The experience flag takes
                    // priority, and the replay flag is cleared only when replay data is not
                    // collectable. The changed sampling object is written back with put.
                    samplingDataSource.get()?.let { sampling ->
                        if (sampling.shouldNotifyNotCollectExperience) {
                            sampling.shouldNotifyNotCollectExperience = false
                            samplingDataSource.put(sampling)
                        } else if (!samplingResultDataSource.get().isReplayDataCollectable && sampling.shouldNotifyNotCollectReplay) {
                            sampling.shouldNotifyNotCollectReplay = false
                            samplingDataSource.put(sampling)
                        }
                    }
                }
            }
        }
    }
}
