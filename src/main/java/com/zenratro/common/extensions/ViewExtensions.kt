/*
 * Extension helpers for Android views: flattening a view tree, wiring touch and focus callbacks,
 * sorting views into layout or form-widget kinds, reading screen position, and running code once
 * after layout. Each touch helper installs the view's single touch listener, so calling a second
 * one replaces the first; use doOnTouch to handle several actions together. The classifiers return
 * the string value of an enum constant rather than the constant.
 */
package com.zenratro.common.extensions

import android.graphics.Point
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TextView
import androidx.core.view.children
import com.zenratro.common.enums.FormElementType
import com.zenratro.common.enums.FormWidgetsElementType
import com.zenratro.common.enums.LayoutType

/**
 * Lists descendants depth-first with each group after its children, so the root comes last; a
 * group with no children or a plain view yields just itself. Each fold step builds a new list.
 */
fun View.getAllViews(): List<View> =
    if (this is ViewGroup && childCount > 0) (this.children.toList().fold(listOf<View>()) { initial, view ->
        initial + view.getAllViews()
    } + this) else listOf(this)

/**
 * The listener returns true for every event, so the view's own touch handling never runs; calling
 * performClick on ACTION_UP keeps click listeners and accessibility click events working.
 */
fun View.doOnActionCancel(action: (event: MotionEvent) -> Unit) = setOnTouchListener { v, event ->
    when (event.actionMasked) {
        MotionEvent.ACTION_UP -> v.performClick()
        MotionEvent.ACTION_CANCEL -> action(event)
    }
    true
}

fun View.doOnActionDown(action: (event: MotionEvent) -> Unit) = setOnTouchListener { v, event ->
    when (event.actionMasked) {
        MotionEvent.ACTION_UP -> v.performClick()
        MotionEvent.ACTION_DOWN -> action(event)
    }
    true
}

fun View.doOnActionMove(action: (event: MotionEvent) -> Unit) = setOnTouchListener { v, event ->
    when (event.actionMasked) {
        MotionEvent.ACTION_UP -> v.performClick()
        MotionEvent.ACTION_MOVE -> action(event)
    }
    true
}

fun View.doOnActionOutside(action: (event: MotionEvent) -> Unit) = setOnTouchListener { v, event ->
    when (event.actionMasked) {
        MotionEvent.ACTION_UP -> v.performClick()
        MotionEvent.ACTION_OUTSIDE -> action(event)
    }
    true
}

fun View.doOnActionPointerDown(action: (event: MotionEvent) -> Unit) =
    setOnTouchListener { v, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_UP -> v.performClick()
            MotionEvent.ACTION_POINTER_DOWN -> action(event)
        }
        true
    }

fun View.doOnActionPointerUp(action: (event: MotionEvent) -> Unit) =
    setOnTouchListener { v, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_UP -> v.performClick()
            MotionEvent.ACTION_POINTER_UP -> action(event)
        }
        true
    }

/**
 * performClick runs before the action, so any click listener fires first.
 */
fun View.doOnActionUp(action: (event: MotionEvent) -> Unit) = setOnTouchListener { v, event ->
    when (event.actionMasked) {
        MotionEvent.ACTION_UP -> {
            v.performClick()
            action(event)
        }
    }
    true
}

fun View.doOnTouch(
    onActionDown: (event: MotionEvent) -> Unit = {},
    onActionUp: (event: MotionEvent) -> Unit = {},
    onActionMove: (event: MotionEvent) -> Unit = {},
    onActionCancel: (event: MotionEvent) -> Unit = {},
    onActionOutside: (event: MotionEvent) -> Unit = {},
    onActionPointerDown: (event: MotionEvent) -> Unit = {},
    onActionPointerUp: (event: MotionEvent) -> Unit = {}
) = setOnTouchListener { v, event ->
    when (event.actionMasked) {
        MotionEvent.ACTION_CANCEL -> onActionCancel(event)
        MotionEvent.ACTION_DOWN -> onActionDown(event)
        MotionEvent.ACTION_MOVE -> onActionMove(event)
        MotionEvent.ACTION_OUTSIDE -> onActionOutside(event)
        MotionEvent.ACTION_POINTER_DOWN -> onActionPointerDown(event)
        MotionEvent.ACTION_POINTER_UP -> onActionPointerUp(event)
        MotionEvent.ACTION_UP -> {
            v.performClick()
            onActionUp(event)
        }
        else -> return@setOnTouchListener true
    }
    true
}

/**
 * TableLayout extends LinearLayout, so its check must come before LinearLayout; otherwise a
 * TableLayout would be reported as LINEAR.
 */
val View.layoutType: String
    get() = when (this@layoutType) {
        is RelativeLayout -> LayoutType.RELATIVE
        is TableLayout -> LayoutType.TABLE
        is LinearLayout -> LayoutType.LINEAR
        is FrameLayout -> LayoutType.FRAME
        is GridLayout -> LayoutType.GRID
        else -> LayoutType.OTHER
    }.value

val View.locationOnScreen: Point
    get() = IntArray(2).apply { getLocationOnScreen(this) }.let { Point(it[0], it[1]) }

/**
 * True for the same five layout classes that layoutType maps to a kind other than OTHER, including
 * their subclasses.
 */
val View.isScreen: Boolean
    get() = this@isScreen is RelativeLayout || this@isScreen is LinearLayout || this@isScreen is TableLayout || this@isScreen is FrameLayout || this@isScreen is GridLayout

/**
 * Matches the lowercased runtime class name by substring, and the first matching check wins, so
 * the order of the checks decides the result when a name contains more than one key. An anonymous
 * view subclass has no simple name, and the !! then throws.
 */
fun View.hasFormElementType(): String =
    (this@hasFormElementType::class.simpleName!!.lowercase())
        .let {
            when {
                it.contains(FormWidgetsElementType.EDIT_TEXT.value) -> FormElementType.TEXT
                it.contains(FormWidgetsElementType.SWITCH_COMPAT.value) || it.contains(
                    FormWidgetsElementType.SWITCH.value
                ) -> FormElementType.SWITCH
                it.contains(FormWidgetsElementType.CHECKBOX.value) -> FormElementType.CHECKBOX
                it.contains(FormWidgetsElementType.RADIO_GROUP.value) -> FormElementType.RADIO_GROUP
                it.contains(FormWidgetsElementType.RADIO_BUTTON.value) -> FormElementType.RADIO_BUTTON
                it.contains(FormWidgetsElementType.SEEK_BAR.value) -> FormElementType.SEEK_BAR
                it.contains(FormWidgetsElementType.DATE_PICKER.value) -> FormElementType.DATE_PICKER
                it.contains(FormWidgetsElementType.SPINNER.value) -> FormElementType.SPINNER
                it.contains(FormWidgetsElementType.PROGRESS_BAR.value) -> FormElementType.PROGRESS_BAR
                else -> FormElementType.OTHER
            }
        }.value

fun View.hasTextViewWidget(): Boolean =
    this@hasTextViewWidget is TextView

inline fun View.onFocusChange(crossinline hasFocus: (hasFocus: Boolean) -> Unit) =
    setOnFocusChangeListener { _, b -> hasFocus(b) }

/**
 * Registers on the current tree observer; the callback then re-reads the view's observer, which
 * may be a different object by the time layout happens.
 */
fun View.waitForLayout(f: () -> Unit) = with(viewTreeObserver) {
    addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removal comes first so f runs at most once; a dead observer throws on removal, so it
            // is skipped, but f still runs.
            if (viewTreeObserver.isAlive) viewTreeObserver.removeOnGlobalLayoutListener(this)
            f()
        }
    })
}
