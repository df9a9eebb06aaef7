package com.zenratro.core.data.models

/**
 * Holds the visible rectangular bounds of a mask view.
 *
 * @property left The visible left edge of the mask.
 * @property top The visible top edge of the mask.
 * @property right The visible right edge of the mask.
 * @property bottom The visible bottom edge of the mask.
 */
data class MaskViewVisibleCoordinates(
    val left: Int, val top: Int, val right: Int, val bottom: Int
)
