/*
 * Wraps EditText listeners in lambdas: one reports the text after every change, and the other runs
 * an action when a chosen IME action id fires.
 */
package com.zenratro.common.extensions

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

internal fun EditText.afterTextChanged(afterTextChanged: (String, TextWatcher) -> Unit) {
    val watcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            // The watcher itself is handed to the callback so the caller can remove it from
            // inside. Each call adds another watcher rather than replacing earlier ones.
            afterTextChanged.invoke(editable.toString(), this)
        }

        override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            // do nothing
        }

        override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            // do nothing
        }
    }
    addTextChangedListener(watcher)
}

fun EditText.onAction(action: Int, runAction: () -> Unit) {
    // Returning true consumes the matching action, while other action ids return false so default
    // handling still runs. setOnEditorActionListener replaces any listener set before.
    this.setOnEditorActionListener { v, actionId, event ->
        if (actionId == action) {
            runAction.invoke()
            true
        } else {
            false
        }
    }
}
