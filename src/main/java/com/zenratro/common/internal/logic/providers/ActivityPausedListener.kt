/*
 * Listener interface called when an activity is paused.
 */
package com.zenratro.common.internal.logic.providers

import android.app.Activity

interface ActivityPausedListener {
    fun onActivityPaused(activity: Activity)
}
