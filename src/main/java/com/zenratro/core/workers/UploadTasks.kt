/*
 * Contract for scheduling a background upload of one screen's data.
 */
package com.zenratro.core.workers

import com.zenratro.common.internal.models.ScreenInfo

internal interface UploadTasks {

    fun uploadScreen(screenInfo: ScreenInfo, chained: Boolean = false)
}
