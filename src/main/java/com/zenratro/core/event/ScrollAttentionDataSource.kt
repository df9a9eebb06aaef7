/*
 * Collects Attention entries per screen id in memory. put appends to a screen's list, get reads it
 * and clear drops it.
 */
package com.zenratro.core.event

import com.zenratro.core.data.models.Attention

internal object ScrollAttentionDataSource {
    private val attentions: MutableMap<Long, List<Attention>> = mutableMapOf()

    fun put(screenId: Long, attention: Attention) {
        // plus builds a new list, so lists already returned by get do not change.
        attentions[screenId] = attentions[screenId]
            ?.plus(attention)
            ?: listOf(attention)
    }

    fun clear(screenId: Long) {
        attentions.remove(screenId)
    }

    fun get(screenId: Long): List<Attention> {
        return attentions[screenId] ?: emptyList()
    }
}
