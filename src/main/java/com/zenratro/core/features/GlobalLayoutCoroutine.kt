package com.zenratro.core.features

import android.view.ViewTreeObserver
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

private fun ProducerScope<Unit>.emitLayoutIfCollectable(replay: FeatureSessionReplay) {
    // Emits only while isClosedForSend is false and the customer consents allow replay collection.
    if (!isClosedForSend && replay.validateCustomerConsents.canCollectReplayData()) trySend(Unit)
}

// Emits on every global layout while the collector is open, and removes the listener when it closes
internal suspend fun ViewTreeObserver.collectGlobalLayout(
    replay: FeatureSessionReplay,
    collector: ProducerScope<Unit>,
) {
    val listener = ViewTreeObserver.OnGlobalLayoutListener {
        collector.emitLayoutIfCollectable(replay)
    }
    addOnGlobalLayoutListener(listener)
    collector.awaitClose {
        // Removing a listener from a dead observer throws IllegalStateException.
        if (isAlive) removeOnGlobalLayoutListener(listener)
    }
}
