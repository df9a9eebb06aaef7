/*
 * Wraps an existing Window.Callback so that window events pass through it. Each override logs the
 * callback's name and then forwards the same arguments to localCallback. Return values come back
 * unchanged, so the wrapped callback still decides consumption, menus and action modes. The class
 * is abstract and localCallback is a mutable internal var, so subclasses can override single
 * methods to intercept events. Reassigning localCallback redirects every later forward to the new
 * target.
 */
package com.zenratro.core.observers

import android.annotation.SuppressLint
import android.view.ActionMode
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.SearchEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import com.zenratro.common.internal.logic.Logger

/**
 * Base interface for interacting with the system's window manager and the events that come from it.
 * Simply wraps the [Window.Callback] methods.
 */
internal abstract class DecibelWindowCallback(
    internal var localCallback: Window.Callback,
    private val logger: Logger
) : Window.Callback {

    /**
     * The NewApi suppression only silences lint; there is no runtime version check here, and the
     * call is forwarded as is.
     */
    @SuppressLint("NewApi")
    override fun dispatchGenericMotionEvent(event: MotionEvent): Boolean {
        logger.log("🪟 DecibelWindowCallback -> dispatchTrackballEvent")
        // Whether the generic motion event counts as handled is decided only by localCallback's
        // result.
        return localCallback.dispatchGenericMotionEvent(event)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        logger.log("🪟 DecibelWindowCallback -> dispatchKeyEvent")
        return localCallback.dispatchKeyEvent(event)
    }

    @SuppressLint("NewApi")
    override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        logger.log("🪟 DecibelWindowCallback -> dispatchKeyShortcutEvent")
        return localCallback.dispatchKeyShortcutEvent(event)
    }

    override fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent): Boolean {
        logger.log("🪟 DecibelWindowCallback -> dispatchPopulateAccessibilityEvent")
        return localCallback.dispatchPopulateAccessibilityEvent(event)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // The event's string form is built into the message, so each dispatched touch costs a
        // string build before forwarding.
        logger.log("🪟 DecibelWindowCallback -> dispatchTouchEvent $event")
        // The touch reaches the wrapped callback after logging, and its boolean result is the one
        // the window sees.
        return localCallback.dispatchTouchEvent(event)
    }

    override fun dispatchTrackballEvent(event: MotionEvent): Boolean {
        logger.log("🪟 DecibelWindowCallback -> dispatchTrackballEvent")
        return localCallback.dispatchTrackballEvent(event)
    }

    @SuppressLint("NewApi")
    override fun onActionModeFinished(mode: ActionMode?) {
        logger.log("🪟 DecibelWindowCallback -> onActionModeFinished")
        localCallback.onActionModeFinished(mode)
    }

    @SuppressLint("NewApi")
    override fun onActionModeStarted(mode: ActionMode?) {
        logger.log("🪟 DecibelWindowCallback -> onActionModeStarted")
        localCallback.onActionModeStarted(mode)
    }

    override fun onAttachedToWindow() {
        logger.log("🪟 DecibelWindowCallback -> onAttachedToWindow")
        localCallback.onAttachedToWindow()
    }

    override fun onContentChanged() {
        logger.log("🪟 DecibelWindowCallback -> onContentChanged")
        localCallback.onContentChanged()
    }

    override fun onCreatePanelMenu(featureId: Int, menu: Menu): Boolean {
        logger.log("🪟 DecibelWindowCallback -> onCreatePanelMenu")
        return localCallback.onCreatePanelMenu(featureId, menu)
    }

    override fun onCreatePanelView(featureId: Int): View? {
        logger.log("🪟 DecibelWindowCallback -> onCreatePanelView")
        // A null panel view from localCallback is returned as null.
        return localCallback.onCreatePanelView(featureId)
    }

    override fun onDetachedFromWindow() {
        logger.log("🪟 DecibelWindowCallback -> onDetachedFromWindow")
        localCallback.onDetachedFromWindow()
    }

    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean {
        logger.log("🪟 DecibelWindowCallback -> onMenuItemSelected")
        return localCallback.onMenuItemSelected(featureId, item)
    }

    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
        logger.log("🪟 DecibelWindowCallback -> onMenuOpened")
        return localCallback.onMenuOpened(featureId, menu)
    }

    override fun onPanelClosed(featureId: Int, menu: Menu) {
        logger.log("🪟 DecibelWindowCallback -> onPanelClosed")
        localCallback.onPanelClosed(featureId, menu)
    }

    /**
     * A null view is passed through as given.
     */
    override fun onPreparePanel(featureId: Int, view: View?, menu: Menu): Boolean {
        logger.log("🪟 DecibelWindowCallback -> onPreparePanel")
        return localCallback.onPreparePanel(featureId, view, menu)
    }

    override fun onSearchRequested(): Boolean {
        logger.log("🪟 DecibelWindowCallback -> onSearchRequested")
        return localCallback.onSearchRequested()
    }

    /**
     * The SearchEvent overload forwards to the matching overload, not to the no-argument one.
     */
    override fun onSearchRequested(searchEvent: SearchEvent?): Boolean {
        logger.log("🪟 DecibelWindowCallback -> onSearchRequested")
        return localCallback.onSearchRequested(searchEvent)
    }

    override fun onWindowAttributesChanged(params: WindowManager.LayoutParams?) {
        logger.log("🪟 DecibelWindowCallback -> onWindowAttributesChanged")
        localCallback.onWindowAttributesChanged(params)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        logger.log("🪟 DecibelWindowCallback -> onWindowFocusChanged")
        // hasFocus is passed on unchanged.
        localCallback.onWindowFocusChanged(hasFocus)
    }

    @SuppressLint("NewApi")
    override fun onWindowStartingActionMode(callback: ActionMode.Callback?): ActionMode? {
        logger.log("🪟 DecibelWindowCallback -> onWindowStartingActionMode")
        // The one-argument overload forwards to the one-argument form, and any null ActionMode is
        // returned as is.
        return localCallback.onWindowStartingActionMode(callback)
    }

    override fun onWindowStartingActionMode(
        callback: ActionMode.Callback?,
        type: Int
    ): ActionMode? {
        logger.log("🪟 DecibelWindowCallback -> onWindowStartingActionMode")
        // The action mode type is forwarded untouched, so the wrapped callback chooses between
        // types.
        return localCallback.onWindowStartingActionMode(callback, type)
    }
}
