/*
 * Window helpers that attach or detach one transition listener on all eight window transitions,
 * and that swap the window callback for another while keeping the previous one in a data source
 * under a numeric key. enableWindowCallback must run before disableWindowCallback with the same
 * key for the earlier callback to come back.
 */
package com.zenratro.common.extensions

import android.view.Window
import com.zenratro.common.internal.adapters.DecibelTransitionListenerAdapter
import com.zenratro.common.internal.logic.WindowCallbackDataSource

/**
 * Transitions that are null are skipped; removeTransitionListeners needs this same listener
 * instance to detach it.
 */
fun Window.addTransitionListeners(listener: DecibelTransitionListenerAdapter) {
    enterTransition?.addListener(listener)
    exitTransition?.addListener(listener)
    reenterTransition?.addListener(listener)
    returnTransition?.addListener(listener)
    sharedElementEnterTransition?.addListener(listener)
    sharedElementExitTransition?.addListener(listener)
    sharedElementReenterTransition?.addListener(listener)
    sharedElementReturnTransition?.addListener(listener)
}

internal fun Window.disableWindowCallback(
    key: Long,
    windowCallbackDataSource: WindowCallbackDataSource
) {
    // If nothing is stored under the key, the current callback is left in place and the key is
    // still cleared.
    windowCallbackDataSource.get(key)?.let { callback = it }
    windowCallbackDataSource.clear(key)
}

internal fun Window.enableWindowCallback(
    key: Long,
    windowCallback: Window.Callback,
    windowCallbackDataSource: WindowCallbackDataSource
) {
    // The active callback is saved before it is replaced; a second enable with the same key would
    // save the replacement and lose the earlier callback.
    windowCallbackDataSource.put(key, callback)
    callback = windowCallback
}

fun Window.removeTransitionListeners(listener: DecibelTransitionListenerAdapter) {
    enterTransition?.removeListener(listener)
    exitTransition?.removeListener(listener)
    reenterTransition?.removeListener(listener)
    returnTransition?.removeListener(listener)
    sharedElementEnterTransition?.removeListener(listener)
    sharedElementExitTransition?.removeListener(listener)
    sharedElementReenterTransition?.removeListener(listener)
    sharedElementReturnTransition?.removeListener(listener)
}
