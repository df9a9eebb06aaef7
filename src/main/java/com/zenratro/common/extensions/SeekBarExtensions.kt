/*
 * Passes a SeekBar's progress to a lambda on every change, whether from the user or from code,
 * since fromUser is ignored.
 */
package com.zenratro.common.extensions

import android.widget.SeekBar

internal fun SeekBar.afterProgressChanged(afterProgressChanged: (progress: Int) -> Unit) {
    val watcher = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            afterProgressChanged.invoke(progress)
        }
        override fun onStartTrackingTouch(seekBar: SeekBar) {
            // do nothing
        }
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            // do nothing
        }
    }
    // Replaces any change listener already set on the seek bar, so only the latest callback
    // registered this way stays active.
    setOnSeekBarChangeListener(watcher)
}
