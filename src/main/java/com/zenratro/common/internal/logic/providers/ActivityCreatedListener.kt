/*
 * Listener interface called when an activity is created.
 */
package com.zenratro.common.internal.logic.providers

import android.app.Activity

interface ActivityCreatedListener {
    fun onActivityCreated(activity: Activity)
}
