/*
 * Paints filled blue rectangles over the parts of an activity's screenshot bitmap that must be
 * hidden. Auto-masking collects visible descendants of the window's root view that match the
 * configured view types, converts each to screen or window coordinates, and drops any rectangle
 * that equals one from the activity's excluded views. It then adds the rectangles of the
 * activity's manually masked views. The rectangles are drawn straight onto the given bitmap.
 */
package com.zenratro.core.features

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.view.descendants
import com.zenratro.common.internal.logic.Logger
import com.zenratro.core.data.models.MaskViewVisibleCoordinates
import com.zenratro.core.screen.AutoMaskingDataSource
import com.zenratro.core.screen.ScreenMaskedViewsDataSource

internal class FeatureMasking(
    private val autoMaskingDataSource: AutoMaskingDataSource,
    private val screenMaskedViewsDataSource: ScreenMaskedViewsDataSource,
    private val logger: Logger,
) {

    /**
     * The bitmap is changed in place, and the same instance is returned.
     */
    fun mask(activity: Activity, bitmap: Bitmap): Bitmap {
        logger.log("🎭 FeatureMasking::mask method called")
        val isAutoMaskingEnabled = autoMaskingDataSource.getIsEnabled()
        logger.log("🎭 FeatureMasking::isAutoMaskingEnabled $isAutoMaskingEnabled")
        val autoMaskingViewTypes = autoMaskingDataSource.viewTypes
        logger.log("🎭 FeatureMasking::autoMaskingViewTypes $autoMaskingViewTypes")
        // Manual and excluded views are looked up by the activity's simple class name, so two
        // activities with the same simple name share lists.
        val manualMaskingViews = screenMaskedViewsDataSource.get(activity.javaClass.simpleName)
        logger.log("🎭 FeatureMasking::manualMaskingViews $manualMaskingViews")
        val autoMaskingExcludedViews = autoMaskingDataSource.getExcludedViews(activity.javaClass.simpleName)
        logger.log("🎭 FeatureMasking::autoMaskingExcludedViews $autoMaskingExcludedViews")

        val decorView = activity.window.decorView
        val rootView = decorView.rootView
        // Assumes the root view is a ViewGroup, and the cast throws if it is not. The descendants
        // are copied once so that every type filter scans the same snapshot.
        val descendants = (rootView as ViewGroup).descendants.toList()
        logger.log("FeatureSessionReplay auto-masking rootView descendants $descendants ")

        // A view that matches more than one configured type appears once per match and so is
        // painted more than once.
        val autoMaskingViewsToHide = autoMaskingViewTypes.flatMap { viewType ->
            val viewTypeValue = viewType.value
            descendants.filter { viewTypeValue.isInstance(it) }
        }

        // Hidden views, or views under a hidden ancestor, are skipped before coordinates are
        // computed.
        val autoMaskingViewsCoordinates = autoMaskingViewsToHide
            .filter { isViewVisible(it) }
            .map {
                logger.log("🎭 FeatureMasking auto-masking: added view $it to masking list")
                it.toCoordinates()
            }

        val mask = autoMaskingViewsCoordinates
            .filter {
                logger.log("🎭 FeatureMasking auto-masking: filter coordinates $it")
                // Exclusion works only by rectangle equality and only on auto-masked entries, so
                // manual views appended below are always painted even if they are also excluded.
                !autoMaskingDataSource.getExcludedViews(activity.javaClass.simpleName).collectCoordinates().contains(it)
            } + manualMaskingViews.collectCoordinates()

        val paint = Paint().apply {
            isAntiAlias = true
            color = Color.BLUE
            style = Paint.Style.FILL
        }
        // The canvas draws onto the bitmap passed in, so coordinates must be in that bitmap's
        // pixel space.
        val canvas = Canvas(bitmap)
        for (coordinates in mask) {
            logger.log("FeatureMasking::coordinates ${coordinates.left} ${coordinates.top} ${coordinates.right} ${coordinates.bottom}")
            canvas.drawRect(
                coordinates.left.toFloat(),
                coordinates.top.toFloat(),
                coordinates.right.toFloat(),
                coordinates.bottom.toFloat(),
                paint
            )
        }

        return bitmap
    }

    /**
     * Shared by manual masking and the exclusion check: it keeps only visible views and maps them
     * to rectangles.
     */
    private fun List<View>.collectCoordinates(): List<MaskViewVisibleCoordinates> {
        return this
            .filter { isViewVisible(it) }
            .map {
                logger.log("🎭 FeatureMasking manual-masking: added view $it to masking list")
                it.toCoordinates()
            }
    }

    /**
     * isShown also needs every ancestor to be visible and the view to be attached, so VISIBLE
     * alone is not enough.
     */
    private fun isViewVisible(view: View): Boolean =
        view.visibility == View.VISIBLE && view.isShown

    // WebViews are placed by their window location, other views are shifted by their screen location.
    private fun View.toCoordinates(): MaskViewVisibleCoordinates {
        val bounds = Rect()
        // Gives the unclipped part of the view in its own coordinates. For example, a 100x50 view
        // fully on screen gives (0,0,100,50).
        getLocalVisibleRect(bounds)
        val offset: (Int, Int) -> Unit
        val x: Int
        val y: Int
        if (this is WebView) {
            // offsetTo moves the rect's top-left to the window location and keeps its size. For
            // example, a visible rect of (0,40,100,90) with the window at (0,200) becomes
            // (0,200,100,250), which drops the local top of 40.
            offset = bounds::offsetTo
            val location = IntArray(2)
            getLocationInWindow(location)
            x = location[0]
            y = location[1]
        } else {
            // offset shifts the rect by the screen location. For example, (0,0,100,50) at screen
            // position (20,300) becomes (20,300,120,350).
            offset = bounds::offset
            val location = IntArray(2)
            getLocationOnScreen(location)
            x = location[0]
            y = location[1]
        }
        offset(x, y)
        return MaskViewVisibleCoordinates(
            left = bounds.left,
            top = bounds.top,
            right = bounds.right,
            bottom = bounds.bottom,
        )
    }

}
