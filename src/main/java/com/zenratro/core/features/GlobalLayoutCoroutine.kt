package com.zenratro.core.features

import android.view.ViewTreeObserver
import kd.o_2
import kd.q

private fun q<Unit>.emitLayoutIfCollectable(replay: FeatureSessionReplay) {
    // Emits only while r() is false and the customer consents allow replay collection.
    if (!r() && replay.validateCustomerConsents.canCollectReplayData()) q(Unit)
}

// Emits on every global layout while the collector is open, and removes the listener when it closes
internal suspend fun ViewTreeObserver.collectGlobalLayout(
    replay: FeatureSessionReplay,
    collector: q<Unit>,
) {
    val listener = ViewTreeObserver.OnGlobalLayoutListener {
        collector.emitLayoutIfCollectable(replay)
    }
    addOnGlobalLayoutListener(listener)
    o_2.a(collector) {
        // Removing a listener from a dead observer throws IllegalStateException.
        if (isAlive) removeOnGlobalLayoutListener(listener)
    }
}
