package com.zenratro.core.utils.screenshot

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.WindowManager
import com.zenratro.common.internal.logic.Logger
import com.zenratro.core.data.models.ViewRootData
import java.lang.reflect.Field

/**
 * Handles the screenshot feature. It will capture the screenshot
 * of the visible activity and will return a bitmap
 *
 * @see [captureActivity]
 */
internal class Screenshot(
    private val logger: Logger
) {
    /**
     * Take a screenshot of a view. It takes a screenshot for activities
     * and Android dialog views.
     *
     * @param activity The activity we want to take a screenshot
     * @return Bitmap (can be null)
     */
    private fun captureActivity(activity: Activity): Bitmap? {
        val windowManager = activity.windowManager
        // Reflection failures become null through getFieldValue.
        val global = getFieldValue("mGlobal", windowManager)
        val views = when (global) {
            null -> null
            else -> getFieldValue("mRoots", global)
        }
        val layoutParamsList = when (global) {
            null -> null
            else -> getFieldValue("mParams", global)
        }
        // A null views list throws here, and takeScreenshot turns that into a null result.
        // viewsArray and layoutParamsArray are read by the same index, so entry i of each belongs
        // to the same root.
        val viewsArray = (views as List<*>).map { it as Any }.toTypedArray()

        @Suppress("UNCHECKED_CAST")
        val layoutParamsArray = (layoutParamsList as List<WindowManager.LayoutParams>).toTypedArray()
        val viewRoots = mutableListOf<ViewRootData>()
        // Get the visible views and the layout params
        for (i in viewsArray.indices) {
            val view = getFieldValue("mView", viewsArray[i]) as View
            // A root is kept only if shown and either its text names the activity class or its
            // window is not a base application window, for example a dialog.
            if (view.isShown && (view.toString()
                    .contains(activity.javaClass.simpleName) || layoutParamsArray[i].type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION)
            ) {
                val location = IntArray(2)
                view.getLocationOnScreen(location)
                val x = location[0]
                val y = location[1]
                val winFrame = Rect(x, y, x + view.width, y + view.height)
                viewRoots.add(ViewRootData(view, winFrame, layoutParamsArray[i]))
            }
        }

        val viewRootDataList = when {
            viewRoots.isEmpty() -> emptyList()
            else -> {
                // Adjust each view's position by the top/left of the rect in all the rects
                var minTop = viewRoots.minByOrNull { it.winFrame.top }?.winFrame?.top ?: Int.MAX_VALUE
                let {
                    var minLeft = viewRoots.minByOrNull { it.winFrame.left }?.winFrame?.left
                        ?: Int.MAX_VALUE
                    viewRoots.forEach { it.winFrame.offset(-minLeft, -minTop) }
                }

                // Reorder the the view roots - Using a MutableList to reorder the views when needed
                val mViewRoots: MutableList<ViewRootData> = viewRoots
                // Move the activity view root sharing a dialog's window token in front of that dialog
                if (mViewRoots.size > 1) {
                    // Removing and re-adding keeps the size unchanged, so this range, computed
                    // once, stays valid.
                    for (i in 0 until mViewRoots.size - 1) {
                        val currentRootData = mViewRoots[i]
                        if (currentRootData.isDialogType()) {
                            // A dialog without a window token ends all reordering, not just this
                            // entry.
                            if (currentRootData.getWindowToken() == null) break
                            for (j in i + 1 until mViewRoots.size) {
                                val nextRootData = mViewRoots[j]
                                // Tokens are compared by identity.
                                if (nextRootData.isActivityType() && nextRootData.getWindowToken() === currentRootData.getWindowToken()) {
                                    mViewRoots.remove(nextRootData)
                                    // Insert the next view root at index of current view
                                    mViewRoots.add(i, nextRootData)
                                    break
                                }
                            }
                        }
                    }
                }
                mViewRoots
            }
        }

        if (viewRootDataList.isEmpty()) {
            logger.log(message = "Screenshot::createBitmap -> Unable to capture any view roots in ${activity.javaClass.name}")
            return null
        } else {
            // Set bitmap width and bitmap height
            var maxWidth = Int.MIN_VALUE
            var maxHeight = Int.MIN_VALUE
            for (viewRoot in viewRootDataList) {
                if (viewRoot.winFrame.right > maxWidth) {
                    maxWidth = viewRoot.winFrame.right
                }
                if (viewRoot.winFrame.bottom > maxHeight) {
                    maxHeight = viewRoot.winFrame.bottom
                }
            }
            logger.log(message = "Screenshot::createBitmap -> maxWidth: $maxWidth | maxHeight: $maxHeight")

            // Calculate the % of free memory
            val config = when {
                // Below N, RGB_565 is always used.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                    val runtime = Runtime.getRuntime()
                    val maxMemory = runtime.maxMemory()
                    val usedSize = runtime.totalMemory() - runtime.freeMemory()
                    // For example, with 256 MB max and 245 MB used, about 4.3% is free, which is
                    // at or below the 5% threshold and gives RGB_565.
                    val freePercent = (1.0f - usedSize.toFloat() / maxMemory) * 100.0f

                    if (freePercent <= LOW_MEMORY_THRESHOLD_PERCENT)
                        Bitmap.Config.RGB_565 // Only medium quality. For low memory
                    else
                        Bitmap.Config.ARGB_8888 // Not bad, a little better quality
                }
                else -> Bitmap.Config.RGB_565 // Only medium quality. For low memory
            }

            val bitmap = Bitmap.createBitmap(
                maxWidth,
                maxHeight,
                config
            )
            viewRootDataList.forEach { viewRootData ->
                // The brightness for the screenshot
                if (viewRootData.layoutParams.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND == WindowManager.LayoutParams.FLAG_DIM_BEHIND) {
                    val canvas = Canvas(bitmap)
                    val dimAmount = (255 * viewRootData.layoutParams.dimAmount).toInt()
                    canvas.drawARGB(dimAmount, 0, 0, 0)
                }
                // A new canvas per root keeps each translate from adding to the previous one.
                val canvas = Canvas(bitmap)
                canvas.translate(
                    viewRootData.winFrame.left.toFloat(),
                    viewRootData.winFrame.top.toFloat()
                )
                // Roots are drawn in list order, so later ones cover earlier ones.
                viewRootData.view.draw(canvas)
            }

            return bitmap
        }
    }

    /**
     * Get the value of the field using the reflection. From the
     * classes you can get the properties or values.
     *
     * @param fieldName The name of the field we want to get
     * @param from Object from which we want to get the field
     * @return Any? (Nullable)
     */
    private fun getFieldValue(fieldName: String, from: Any): Any? {
        return try {
            readField(fieldName, from)
        } catch (e: Exception) {
            logger.log("Screenshot::getFieldValue error: $e")
            null
        }
    }

    /**
     * Read a field from an object. We use the reflection for that.
     *
     * @param fieldName The name of the field we want
     * @param from Object from which we want to get the field
     * @return Any?
     */
    private fun readField(fieldName: String, from: Any): Any? {
        var field: Field? = null
        var clazz: Class<*> = from.javaClass
        // The search stops before Object, and the first match wins, so a subclass field hides a
        // superclass field of the same name.
        search@ while (clazz != Any::class.java) {
            for (f in clazz.declaredFields) {
                if (fieldName == f.name) {
                    field = f
                    break@search
                }
            }
            clazz = clazz.superclass
        }

        return field?.let {
            // Needed to read private fields.
            it.isAccessible = true
            it.get(from)
        }
    }

    /**
     * Calls the captureActivity method and returns the bitmap
     * @param activity The visible activity
     */
    fun takeScreenshot(activity: Activity?): Bitmap? {
        // A null activity returns null without logging. Any exception is logged and also gives
        // null.
        return if (activity != null) {
            try {
                captureActivity(activity)
            } catch (e: Exception) {
                logger.log(message = "Screenshot::takeScreenshot -> Unable to take screenshot of activity ${activity.javaClass.name}", e = e)
                null
            }
        } else null
    }

    companion object {
        // Scale of the screenshot
        const val SCALE_FACTOR = 2
        /**
         * Free-heap percentage at or below which RGB_565 replaces ARGB_8888.
         */
        const val LOW_MEMORY_THRESHOLD_PERCENT = 5.0f
    }
}
