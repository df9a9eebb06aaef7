/*
 * Error-state retry action that relaunches the card block status load in the activity's lifecycle
 * scope.
 */
package app.callbacks

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import rs.mts.biz.ui.CardBlockActivity

class CardBlockStatusRetryListener(private val activity: CardBlockActivity) : () -> Unit {
    override fun invoke() {
        activity.lifecycleScope.launch { cardBlockStatusCoroutine(activity) }
    }
}
