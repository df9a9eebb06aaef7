/*
 * Builds the multipart bodies for uploading a screen's recording and its session info. Both
 * toVideoInfoDataBody overloads collect an ImageDuration and an upload part for each screenshot,
 * then hand both lists to buildVideoInfoDataBody. One overload reads the in-memory
 * ScreenRecordingDataSource, the other a persisted ScreenRecordingRealm. When the in-memory
 * recording has no screenshots list, a placeholder image is rendered into app storage and sent
 * instead. toSessionInfoData wraps the serialized collections for a screen's session upload.
 */
package com.zenratro.core.ext

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import androidx.core.content.ContextCompat
import com.zenratro.common.internal.logic.SessionDataSource
import com.zenratro.common.internal.logic.providers.ApplicationProvider
import com.zenratro.common.internal.models.SessionInfoData
import com.zenratro.core.R
import com.zenratro.core.data.models.ImageDuration
import com.zenratro.core.data.models.ScreenshotData
import com.zenratro.core.data.models.api.VideoInfoDataBody
import com.zenratro.core.data.models.realm.ScreenRecordingRealm
import com.zenratro.core.data.models.realm.SessionRealm
import com.zenratro.core.screen.ScreenRecordingDataSource
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import java.io.File

internal fun SessionRealm.toVideoInfoDataBody(
    accountId: Long,
    propertyId: Long,
    screenId: Long,
    screenRecordingDataSource: ScreenRecordingDataSource
): VideoInfoDataBody {
    val multipartBodyPart = mutableListOf<MultipartBody.Part>()
    val duration = mutableListOf<ImageDuration>()
    // Screenshots come from this screen's in-memory recording, which may be absent.
    val screenRecording = screenRecordingDataSource.get(screenId)
    // Files missing on disk are skipped, and for duplicate file names only the first is kept.
    // Durations and parts are appended together, so their order matches.
    screenRecording?.screenshots?.let {
        it.filter { it.file.exists() }
            .distinctBy { screenshotData -> screenshotData.file.name }
            .filter { it.file.exists() }
            .forEach { screenshotData ->
                duration.add(screenshotData.toImageDuration())
                multipartBodyPart.add(screenshotData.file.toMultipartBodyPart())
            }
    } ?: run {
        // Reached only when there is no recording or it has no screenshots list; an empty list
        // takes the branch above and adds nothing.
        val fallbackDir =
            File(ApplicationProvider.getApplication()?.filesDir, "recordings")
        // The directory is null when it already exists, so the placeholder is rendered only on the
        // first call and reused afterwards.
        var noScreenshotAvailableDir =
            File(fallbackDir, "no-screenshot-available").let { if (it.exists()) null else it }
        // Either way, the path is recordings/no-screenshot-available/no-screenshot-available.webp
        // under the app files directory.
        val noScreenshotAvailableFile = File(
            noScreenshotAvailableDir ?: File(fallbackDir, "no-screenshot-available"),
            "no-screenshot-available.webp"
        )
        noScreenshotAvailableDir?.let {
            it.mkdirs()
            // If the application or the drawable is unavailable, no image is written, while the
            // directory created above remains.
            ApplicationProvider.getApplication()?.applicationContext?.let { context ->
                ContextCompat.getDrawable(context, R.drawable.no_preview_available)?.let { drawable ->
                    val width: Int = drawable.intrinsicWidth
                    val height: Int = drawable.intrinsicHeight
                    val bitmap = if (drawable is BitmapDrawable) {
                        if (
                            width != drawable.intrinsicWidth ||
                            height != drawable.intrinsicHeight
                        ) {
                            Bitmap.createScaledBitmap(drawable.bitmap, width, height, true)
                        } else {
                            drawable.bitmap
                        }
                    } else {
                        // Copy the coordinates, the bounds object is changed by setBounds
                        val originalBounds = drawable.bounds
                        val left = originalBounds.left
                        val top = originalBounds.top
                        val right = originalBounds.right
                        val bottom = originalBounds.bottom
                        // Other drawables are drawn into a new ARGB_8888 bitmap at their intrinsic
                        // size, with bounds set to cover the whole bitmap.
                        val bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                        drawable.setBounds(0, 0, width, height)
                        drawable.draw(Canvas(bm))
                        // Restores the original bounds so the drawable is left as it was found.
                        drawable.setBounds(left, top, right, bottom)
                        bm
                    }
                    noScreenshotAvailableFile.writeBitmap(bitmap, 100)
                }
            }
        }
        // The placeholder's focus time of 500_000_000 gives a 0.5 s loop natively. On Flutter it
        // is read as milliseconds, which exceeds 300 s and yields 1.0.
        ScreenshotData(
            file = noScreenshotAvailableFile,
            captureTimeToUploadTimeInNanos = 500_000_000,
            focusTimeInNanos = 500_000_000
        ).also { screenshotData ->
            duration.add(screenshotData.toImageDuration())
            multipartBodyPart.add(screenshotData.file.toMultipartBodyPart())
        }
    }
    return buildVideoInfoDataBody(
        sid = id,
        lid = leadId,
        accountId = accountId,
        propertyId = propertyId,
        videoName = screenId.toString(),
        imagesDuration = duration,
        images = multipartBodyPart
    )
}

internal fun SessionRealm.toVideoInfoDataBody(screenRecording: ScreenRecordingRealm): VideoInfoDataBody {
    val multipartBodyPart = mutableListOf<MultipartBody.Part>()
    val duration = mutableListOf<ImageDuration>()
    // Every persisted screenshot adds a duration, but a part is added only when its file still
    // exists, so the two lists can differ in length.
    screenRecording.screenshots.forEach { screenshot ->
        duration.add(screenshot.toImageDuration())
        val file = File(screenshot.filePath)
        if (file.exists()) {
            multipartBodyPart.add(file.toMultipartBodyPart())
        }
    }
    // Account and property ids come from the current session rather than from parameters.
    return buildVideoInfoDataBody(
        sid = id,
        lid = leadId,
        accountId = SessionDataSource.get().accountId,
        propertyId = SessionDataSource.get().propertyId,
        videoName = screenRecording.screenId.toString(),
        imagesDuration = duration,
        images = multipartBodyPart
    )
}

/**
 * Fills a SessionInfoData for one screen. passed is fixed at 1, the asset is the screen id with a
 * .json suffix, and ipHandling is kept only when it equals 1, otherwise null.
 */
internal fun SessionRealm.toSessionInfoData(
    propertyId: Long,
    screenId: Long,
    collections: String
): SessionInfoData = SessionInfoData(
    wid = propertyId,
    sid = id,
    lid = leadId,
    passed = 1,
    asset = "$screenId.json",
    ipHandling = ipHandling.takeIf { it == 1 },
    sessionData = collections.toByteArrayRequestBody("application/octet-stream".toMediaTypeOrNull(), 0)
)

/**
 * Wraps each id and name with toTextPlainRequestBody and serializes the durations as a JSON array
 * through kotlinx.serialization. The image parts are passed through unchanged.
 */
private fun buildVideoInfoDataBody(
    sid: String,
    lid: String,
    accountId: Long,
    propertyId: Long,
    videoName: String,
    imagesDuration: List<ImageDuration>,
    images: List<MultipartBody.Part>
) =
    VideoInfoDataBody(
        sid = sid.toTextPlainRequestBody(),
        lid = lid.toTextPlainRequestBody(),
        accountId = accountId.toString().toTextPlainRequestBody(),
        propertyId = propertyId.toString().toTextPlainRequestBody(),
        videoName = videoName.toTextPlainRequestBody(),
        imagesDuration = Json.encodeToString(
            serializer = ListSerializer(ImageDuration.serializer()),
            value = imagesDuration
        ).toTextPlainRequestBody(),
        images = images
    )
