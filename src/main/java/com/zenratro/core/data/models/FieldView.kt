package com.zenratro.core.data.models

import android.view.View
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Time spent in one form field: its form and selector, when focus started (st) and ended (et),
 * the total time (ti) and the time until its first change (de), in milliseconds. The view is not
 * sent.
 */
@Serializable
data class FieldView(
    var fh: String? = null,
    var s: String? = null,
    @Transient var view: View? = null,
    var st: Long = 0L,
    var et: Long = 0L,
    var ti: Long = 0L,
    var de: Long = 0L,
    var `in`: Int = 0,
    var co: Int = 0,
) : CollectionType()
