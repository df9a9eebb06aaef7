/*
 * Shows a card-blocking screen for the phone number given in the "phoneNumber" extra, finishing at
 * once without it. The action button's TargetClickListener and the deactivate-number link's
 * ActivityClickListener handle taps. A status check runs on every onCreate, and blocking runs
 * blockCardCoroutine through launchInScope.
 */
package rs.mts.biz.ui

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import app.callbacks.TargetClickListener
import app.callbacks.BaseActivity
import app.callbacks.blockCardCoroutine
import app.callbacks.cardBlockStatusCoroutine
import app.ui.listeners.ActivityClickListener
import com.google.android.material.button.MaterialButton
import rs.mts.biz.R
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class CardBlockActivity: BaseActivity() {
    companion object {
        const val INITIAL_SELECTION = 0

        @JvmStatic
        fun launchInScope(activity: CardBlockActivity) {
            activity.lifecycleScope.launch { blockCardCoroutine(activity) }
        }
    }

    /**
     * Assigned in onCreate; when the extra is missing the activity finishes with it unset, and any
     * read before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var phoneNumber: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_block)
        setToolbar(findViewById(R.id.card_block_toolbar))
        phoneNumber = intent.getStringExtra("phoneNumber")
            ?: run {
                finish()
                return
            }
        findViewById<MaterialButton>(R.id.card_block_action).apply {
            setOnClickListener(TargetClickListener(this@CardBlockActivity, 1))
        }
        findViewById<TextView>(R.id.card_block_deactivate_number).apply {
            text = "0800 555 555"
            setOnClickListener(ActivityClickListener(this@CardBlockActivity, 3))
        }
        // Launched in lifecycleScope on each onCreate, including recreations, and cancelled when
        // the activity is destroyed.
        lifecycleScope.launch { cardBlockStatusCoroutine(this@CardBlockActivity) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when(item.itemId) {
        // The toolbar's home (up) button closes the screen; other items go to the base class.
        android.R.id.home -> {
            finish()
            true
        } else -> super.onOptionsItemSelected(item)
    }
}
