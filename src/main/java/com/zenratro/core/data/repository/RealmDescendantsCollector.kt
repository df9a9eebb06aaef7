/*
 * Walks the parent links among screen recordings and yields, depth first, every recording below a
 * given screen. Deeper levels are handed back to the repository's descendants call. collect is an
 * extension on SequenceScope, so it can only run inside a sequence builder.
 */
package com.zenratro.core.data.repository

import com.zenratro.core.data.models.realm.ScreenRecordingRealm

internal class RealmDescendantsCollector(
    private val filteredRecordings: List<ScreenRecordingRealm>,
    private val screenId: Long,
    private val repository: RealmRepository
) {
    // Yields every recording whose parent is screenId, each followed by its own descendants.
    suspend fun SequenceScope<ScreenRecordingRealm>.collect() {
        filteredRecordings
            .filter { it.parent == screenId.toString() }
            .forEach {
                yield(it)
                // Parents are stored as strings, so the screen id is converted before it is
                // compared, and the repository is only called when a child exists.
                if (filteredRecordings.any { filter -> filter.parent == it.screenId.toString() }) {
                    yieldAll(repository.descendants(it.screenId, filteredRecordings))
                }
            }
    }
}
