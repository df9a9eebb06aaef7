/*
 * Listener interface called when an activity is destroyed.
 */
package com.zenratro.common.internal.logic.providers

import android.app.Activity

interface ActivityDestroyedListener  {
    fun onActivityDestroyed(activity: Activity)
}
