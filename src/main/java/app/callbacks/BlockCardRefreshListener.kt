/*
 * View click callback that calls CardBlockActivity.launchInScope with the held activity.
 */
package app.callbacks

import android.view.View
import rs.mts.biz.ui.CardBlockActivity

class BlockCardRefreshListener(private val activity: CardBlockActivity) : (View) -> Unit {
    override fun invoke(v: View) {
        CardBlockActivity.launchInScope(activity)
    }
}
