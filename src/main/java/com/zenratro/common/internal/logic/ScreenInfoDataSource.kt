package com.zenratro.common.internal.logic

import androidx.lifecycle.Lifecycle
import com.zenratro.common.internal.models.ScreenInfo

/**
 * An object [MutableMap] abstraction capturing [ScreenInfo] data.
 */
internal object ScreenInfoDataSource {

    /**
     * Keyed by screen id; mutableMapOf keeps insertion order, which findLast below relies on.
     */
    private val screenInfos = mutableMapOf<Long, ScreenInfo>()

    /**
     * Retrieve a [ScreenInfo] [List] linked to a [screenId].
     *
     * @param screenId The id of the screen.
     * @return [List].
     * Specifically a singleton capturing the parent [ScreenInfo],
     * and a list capturing all of its children.
     */
    fun getWithChildren(screenId: Long): List<ScreenInfo> {
        // Matches on the stored ScreenInfo's id, not the map key, so this is a full scan.
        val screenInfo = screenInfos.values.firstOrNull {
            it.id == screenId
        }
        // Parent first, then its children in stored order; an unknown id gives an empty list.
        return screenInfo?.let {
            listOf(it) + it.children
        } ?: emptyList()
    }

    /**
     * Add a [child] under parent [parentId].
     *
     * @param parentId The id of the screen parent.
     * @param child The child screen to add.
     */
    fun addChild(parentId: Long, child: ScreenInfo) {
        // Does nothing when no parent is stored under parentId.
        screenInfos[parentId]?.children?.add(child)
    }

    /**
     * Clear a [screenId] and it's' [ScreenInfo] data.
     *
     * @param screenId The id of the screen.
     */
    fun clear(screenId: Long) {
        // Children live inside the parent's list, so they are dropped with it.
        screenInfos.remove(screenId)
    }

    /**
     * Retrieve a [ScreenInfo] linked to a [screenId] only.
     *
     * @param screenId The id of the screen.
     * @return [ScreenInfo].
     */
    operator fun get(screenId: Long): ScreenInfo? {
        return screenInfos[screenId]
    }

    /**
     * Retrieve a [ScreenInfo] linked to a [screenName] only.
     *
     * @param screenName The name of the screen.
     * @return [ScreenInfo].
     */
    operator fun get(screenName: String): ScreenInfo {
        // Several screens may share a name; the most recently inserted wins. No match returns a
        // fresh default ScreenInfo, never null.
        return screenInfos.values.findLast {
            it.name == screenName
        } ?: ScreenInfo()
    }

    /**
     * Retrieve all captured [ScreenInfo] data.
     *
     * @return [Map].
     */
    fun get(): Map<Long, ScreenInfo> {
        // Returns the live backing map, so later puts and removals show through.
        return screenInfos
    }

    /**
     * Retrieve the [List] of ids that should have their screen re-created.
     *
     * @param screenId The id of the screen.
     * @return [List].
     */
    fun getChildrenToUpdate(screenId: Long): List<Long> {
        val screenInfo = screenInfos.values.firstOrNull {
            it.id == screenId
        } ?: return emptyList()
        // The first child is skipped; e.g. children [A, B, C] where C has a parent fragment give
        // [B's id].
        return screenInfo.children.drop(1)
            .filter { !it.hasParentFragment }
            .map { it.id }
    }

    /**
     * Put a [screenInfo] into the collection.
     *
     * @param screenId The id of the screen.
     * @param screenInfo The [ScreenInfo] to associate with [screenId].
     */
    fun put(screenId: Long, screenInfo: ScreenInfo) {
        screenInfos[screenId] = screenInfo
    }

    /**
     * Updates the [lifecycleEvent] associated with this [screenId].
     *
     * @param screenId The id of the screen.
     * @param lifecycleEvent The [Lifecycle.Event] to update.
     */
    fun updateLifecycleEvent(screenId: Long, lifecycleEvent: Lifecycle.Event) {
        // Unknown ids are ignored.
        screenInfos[screenId]?.let {
            it.lifecycleEvent = lifecycleEvent
        }
    }
}
