/*
 * Records a session without blocking the caller: a coroutine on the SDK scope's IO dispatcher
 * stores account, property, local session id and platform in the session data source, then saves
 * the customer's session in the realm repository.
 */
package com.zenratro.core.session

import com.zenratro.common.internal.logic.SessionDataSource
import com.zenratro.common.internal.models.Customer
import com.zenratro.common.internal.models.Multiplatform
import com.zenratro.core.DecibelSdkCore
import com.zenratro.core.observers.LocalLeadId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CreateSession(
    private val sdkSession: CoroutineScope,
    private val coreSdk: DecibelSdkCore,
    private val localLeadId: LocalLeadId,
    private val sessionDataSource: SessionDataSource
) {
    operator fun invoke(customer: Customer, platform: Multiplatform, dataHubLeadId: String? = null) {
        sdkSession.launch(coreSdk.dispatchers.io) {
            sessionDataSource.put(
                accountId = customer.accountId,
                propertyId = customer.propertyId,
                localSessionId = customer.sessionId,
                platform = platform,
            )
            // A passed dataHubLeadId takes precedence; localLeadId is read only when it is null.
            coreSdk.realmRepository.saveSession(customer, dataHubLeadId ?: localLeadId.get())
        }
    }
}
