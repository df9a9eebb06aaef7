/*
 * Tracks masked views per screen name: put appends views to the list and delete subtracts them
 * from it.
 */
package com.zenratro.core.screen

import android.view.View

internal object ScreenMaskedViewsDataSource {
    private val maskedViewsByScreen = mutableMapOf<String, List<View>>()

    fun delete(screenName: String, maskedViews: List<View>) {
        // Views with repeated ids collapse before the intersection, and removal then matches
        // stored views by equality; an empty intersection stores a copy of the unchanged list.
        val viewsToRemove = maskedViews.distinctBy { it.id }.toSet()
        val viewsForScreen = this[screenName]
        val intersection = viewsToRemove.intersect(viewsForScreen)

        maskedViewsByScreen[screenName] = if (intersection.isEmpty()) {
            viewsForScreen.toList()
        } else {
            viewsForScreen.filter { !intersection.contains(it) }
        }
    }

    fun clear(screenName: String) {
        maskedViewsByScreen.remove(screenName)
    }

    operator fun get(screenName: String) = maskedViewsByScreen[screenName] ?: listOf()

    /**
     * New views are deduplicated by id only among themselves, so views already stored for the
     * screen can be appended a second time.
     */
    fun put(screenName: String, maskedViews: List<View>) {
        val maskedViewsForScreen = this[screenName]
        maskedViewsByScreen[screenName] = maskedViewsForScreen +
                maskedViews.distinctBy { it.id }
    }
}
