/*
 * Stores this provider's context as the shared application when that context is an Application.
 * Setting it also runs any queued listeners.
 */
package com.zenratro.common.internal.logic.providers

import android.app.Application

class AppContextProvider : EmptyProvider() {
    override fun onCreate(): Boolean {
        when (val ctx = context) {
            is Application -> application = ctx
        }
        return true
    }
}
