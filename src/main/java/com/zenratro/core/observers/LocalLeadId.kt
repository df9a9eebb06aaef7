/*
 * Resolves a lead id by reusing the stored one or generating a new one, then replays it to later
 * readers through a one-slot shared flow.
 */
package com.zenratro.core.observers

import com.zenratro.common.internal.logic.GloballyUniqueId
import com.zenratro.core.data.repository.RealmRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first

internal class LocalLeadId(
    private val realmRepository: RealmRepository
) {

    private val leadIdFlow = MutableSharedFlow<String>(replay = 1)

    // create new leadId or get the stored one, and publish it
    suspend fun create(): String {
        var leadId = realmRepository.getLeadId()

        if (leadId == "")
            leadId = GloballyUniqueId.get()
        leadIdFlow.emit(leadId)
        return leadId
    }

    /**
     * Suspends until create has emitted at least once, then returns the most recent id.
     */
    suspend fun get(): String = leadIdFlow.first()

}
