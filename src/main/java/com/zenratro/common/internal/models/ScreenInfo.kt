/*
 * Describes one screen, with defaults for every field, so a bare constructor gives an unnamed
 * screen of type UNDEFINED. Identity fields are fixed, while the upload flags, lifecycle event and
 * orientation can change after creation.
 */
package com.zenratro.common.internal.models

import androidx.lifecycle.Lifecycle
import com.zenratro.common.enums.OrientationType
import com.zenratro.common.enums.ScreenType

internal data class ScreenInfo(
    val id: Long = 0,
    val name: String = "",
    val type: ScreenType = ScreenType.UNDEFINED,
    val hasParentFragment: Boolean = false,
    val parent: String = "",
    var uploading: Boolean = false,
    var toBeUploaded: Boolean = false,
    val children: MutableList<ScreenInfo> = mutableListOf(),
    var lifecycleEvent: Lifecycle.Event = Lifecycle.Event.ON_RESUME,
    var orientation: String = OrientationType.VT2B.value,
)
