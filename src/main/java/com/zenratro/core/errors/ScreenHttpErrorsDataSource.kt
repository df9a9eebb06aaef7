/*
 * Process-wide map from screen id to a single ScreenHttpError; a second put for the same id
 * replaces the first, and remove returns the dropped entry or null.
 */
package com.zenratro.core.errors

internal object ScreenHttpErrorsDataSource {

    private val screenHttpErrors = mutableMapOf<Long, ScreenHttpError>()

    operator fun get(screenId: Long): ScreenHttpError? {
        return screenHttpErrors[screenId]
    }

    /**
     * Returns the backing map itself, so later put or remove calls show through it.
     */
    fun get(): Map<Long, ScreenHttpError> {
        return screenHttpErrors
    }

    fun put(screenId: Long, screenHttpError: ScreenHttpError) {
        screenHttpErrors[screenId] = screenHttpError
    }

    fun remove(screenId: Long): ScreenHttpError? {
        return screenHttpErrors.remove(screenId)
    }
}
