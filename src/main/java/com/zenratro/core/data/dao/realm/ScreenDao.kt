/*
 * Declares storage access for screen records and the collections attached to them, where some
 * writes suspend and others do not.
 */
package com.zenratro.core.data.dao.realm

import com.zenratro.core.data.models.realm.CollectionRealm
import com.zenratro.core.data.models.realm.ScreenRealm
import io.realm.RealmList
import kotlinx.coroutines.flow.Flow

interface ScreenDao {
    suspend fun updateScreen(id: Long, endTime: Long, totalTime: Long, collection: CollectionRealm)
    fun getScreenStartTime(id: Long): Flow<Long?>
    /**
     * Collections are returned as a flow of strings, not as CollectionRealm objects.
     */
    fun getCollections(screenId: Long): Flow<String>
    fun filterCollections(screenId: Long, patchTypes: List<String>): Flow<String>
    fun addCollectionsToScreens(screenIds: List<Long>, collections: Map<Long, List<CollectionRealm>>)
    suspend fun addCollectionToScreen(id: Long, collection: CollectionRealm)
    /**
     * Unlike its two overloads, this one does not suspend, so it can be called outside a
     * coroutine.
     */
    fun addCollectionsToScreen(id: Long, collection: RealmList<CollectionRealm>)
    suspend fun addCollectionsToScreen(screen: ScreenRealm, collections: RealmList<CollectionRealm>)
    suspend fun removeScreen(screenId: Long, screenName: String)
}
