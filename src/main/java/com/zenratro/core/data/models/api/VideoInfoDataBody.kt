package com.zenratro.core.data.models.api

import zd.e0_2
import zd.y_2

/**
 * Data class, so equality, hashing and copy() cover all seven fields.
 */
data class VideoInfoDataBody (
    val sid: e0_2,
    val lid: e0_2,
    val accountId: e0_2,
    val propertyId: e0_2,
    val videoName: e0_2,
    val imagesDuration: e0_2,
    val images: List<y_2.c>
)
