package com.zenratro.core.data.models

import kotlinx.serialization.Serializable

/**
 * An image name paired with its loop value.
 *
 * @property imageName The name of the image.
 * @property loop The loop value associated with the image.
 */
@Serializable
data class ImageDuration(val imageName: String, val loop: Double)
