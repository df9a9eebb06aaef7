/*
 * Holds the latest orientation in memory, seeded at construction; put replaces it and get returns
 * the last value stored.
 */
package com.zenratro.core.device

import com.zenratro.common.enums.OrientationType

internal class OrientationTypeDataSource(initialOrientation: OrientationType) {
    private var orientationType: OrientationType = initialOrientation

    fun get(): OrientationType {
        return orientationType
    }

    fun put(orientationType: OrientationType) {
        this.orientationType = orientationType
    }
}
