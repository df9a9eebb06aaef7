package com.zenratro.common.internal.logic

import android.view.Window

/**
 * An object [MutableMap] abstraction capturing [Window.Callback] data.
 */
internal object WindowCallbackDataSource {

    /**
     * One callback per screen id; put replaces any earlier callback.
     */
    private val callbacks = mutableMapOf<Long, Window.Callback>()

    /**
     * Retrieve a callback associated to a [screenId].
     *
     * @param screenId The id of the screen.
     * @return [Window.Callback].
     */
    operator fun get(screenId: Long): Window.Callback? {
        return callbacks[screenId]
    }

    /**
     * Retrieve all captured [Window.Callback] data.
     *
     * @return [Map].
     */
    fun get(): Map<Long, Window.Callback> {
        // Returns the live backing map, not a snapshot.
        return callbacks
    }

    /**
     * Put a [windowCallback] into the collection.
     *
     * @param screenId The id of the screen.
     * @param windowCallback The [Window.Callback] to associate with [screenId].
     */
    fun put(screenId: Long, windowCallback: Window.Callback) {
        callbacks[screenId] = windowCallback
    }

    /**
     * Clear a [screenId] and it's' [Window.Callback] data.
     *
     * @param screenId The id of the screen.
     */
    fun clear(screenId: Long) {
        // Removing an id that has no callback does nothing.
        callbacks.remove(screenId)
    }
}
