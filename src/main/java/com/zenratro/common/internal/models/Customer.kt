/*
 * Holds account and property ids; sessionId comes from GloballyUniqueId.get() for every instance,
 * copies included, and equals ignores it.
 */
package com.zenratro.common.internal.models

import com.zenratro.common.internal.logic.GloballyUniqueId

data class Customer(
    val accountId: Long,
    val propertyId: Long
) {
    var sessionId: String = GloballyUniqueId.get()
}
