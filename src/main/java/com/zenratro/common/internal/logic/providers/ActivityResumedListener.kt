/*
 * Listener interface called when an activity is resumed.
 */
package com.zenratro.common.internal.logic.providers

import android.app.Activity

interface ActivityResumedListener {
    fun onActivityResumed(activity: Activity)
}
