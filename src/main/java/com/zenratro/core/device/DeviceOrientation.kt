/*
 * Turns the sensor callbacks of an OrientationEventListener into a flow of OrientationType, drops
 * repeated values, logs each new one and stores it in OrientationTypeDataSource. The listener
 * exists only while listen is collecting: it is enabled inside callbackFlow and disabled when the
 * flow closes. So listen suspends for as long as orientation should be tracked.
 */
package com.zenratro.core.device

import android.content.Context
import android.view.OrientationEventListener
import com.zenratro.common.enums.OrientationType
import com.zenratro.common.internal.logic.Logger
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach

/**
 * Listens to device orientation changes and stores the current orientation type.
 */
internal class DeviceOrientation(
    private val logger: Logger,
    private val dataSource: OrientationTypeDataSource
) {

    /**
     * Suspends until the calling coroutine is cancelled or the flow fails; an upstream exception
     * is logged by catch, after which listen returns normally.
     */
    suspend fun listen(context: Context) {
        callbackFlow<OrientationType> {
            val orientationEventListener = object : OrientationEventListener(context) {
                override fun onOrientationChanged(degrees: Int) {
                    // Readings that arrive after the channel has closed are dropped instead of
                    // sent.
                    if (isClosedForSend) return

                    // The first range holding degrees wins; VT2B is matched by two ranges, and a
                    // reading outside every range also maps to VT2B.
                    val orientation = when {
                        com.zenratro.common.enums.DeviceOrientation.VT2B_FIRST.range.contains(degrees) -> OrientationType.VT2B
                        com.zenratro.common.enums.DeviceOrientation.VT2B_SECOND.range.contains(degrees) -> OrientationType.VT2B
                        com.zenratro.common.enums.DeviceOrientation.HL2R.range.contains(degrees) -> OrientationType.HL2R
                        com.zenratro.common.enums.DeviceOrientation.VB2T.range.contains(degrees) -> OrientationType.VB2T
                        com.zenratro.common.enums.DeviceOrientation.HR2L.range.contains(degrees) -> OrientationType.HR2L
                        else -> OrientationType.VT2B
                    }
                    // trySend does not suspend, which a plain callback cannot do; a failed send is
                    // ignored.
                    this@callbackFlow.trySend(orientation)
                }
            }
            orientationEventListener.enable()
            // Keeps the producer open until the collector stops, then turns the sensor listener
            // off.
            awaitClose { orientationEventListener.disable() }
        }
            .distinctUntilChanged()
            .onEach { orientation ->
                logger.log("DeviceOrientation::onOrientationChanged -> ${orientation.value}")
                dataSource.put(orientation)
            }
            .catch { exception ->
                logger.log("DeviceOrientation::onOrientationChanged -> exception $exception")
            }
            .collect()
    }
}
