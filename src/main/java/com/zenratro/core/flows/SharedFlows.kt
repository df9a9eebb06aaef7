package com.zenratro.core.flows

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * A single object, so every collector in the process shares these same flows.
 */
object SharedFlows {
    /**
     * Carries the session URL; the latest value is replayed to new collectors.
     */
    val sessionUrlFlow = MutableSharedFlow<String>(replay = 1)

}
