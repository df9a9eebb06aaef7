/*
 * Declares the contract for requesting a customer's session information.
 */
package com.zenratro.core.workers

import com.zenratro.common.internal.models.Customer

internal interface SessionTasks {
    fun getSessionInfo(customer: Customer)
}
