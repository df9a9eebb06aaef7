package com.zenratro.common.internal.logic

import com.zenratro.common.enums.ConnectivityType
import com.zenratro.common.internal.models.Multiplatform
import com.zenratro.common.internal.models.Session
import java.util.concurrent.atomic.AtomicReference

/**
 * An object [Session] abstraction capturing properties data.
 */
internal object SessionDataSource {

    /**
     * Starts with a default Session, so get() never returns null.
     */
    private val session = AtomicReference(Session())

    /**
     * Retrieve the active session.
     *
     * @return [Session].
     */
    fun get() = session.get()

    /**
     * Put the active session.
     *
     * @param accountId The account id.
     * @param propertyId The property id.
     * @param localSessionId The locally (ie. non-globally) unique id for tracking the session.
     * @param platform The [Multiplatform] type of active session.
     * @param connectivityType The [ConnectivityType] type of active session.
     * @param ipHandling The type of IP handling within an active session.
     */
    fun put(
        accountId: Long = get().accountId,
        propertyId: Long = get().propertyId,
        localSessionId: String = get().localSessionId,
        platform: Multiplatform = get().platform,
        connectivityType: ConnectivityType = get().connectivityType,
        ipHandling: Int = get().ipHandling
    ) {
        // Omitted arguments default to current values, so only passed fields change. copy is
        // positional, so this order must match Session's constructor.
        session.set(
            get().copy(accountId, propertyId, localSessionId, platform, connectivityType, ipHandling)
        )
    }
}
