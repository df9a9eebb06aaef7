/*
 * Shows a fixed blocked state without a layout file: an empty FrameLayout becomes the content view
 * and is then handed to showState with an icon, a title and a description.
 */
package account

import android.os.Bundle
import android.widget.FrameLayout
import app.callbacks.BaseActivity
import rs.mts.biz.R
import views.showState

/**
 * Opened from the overview's card-block entry in place of card blocking when the user is not an
 * admin: it only tells that the option is not available.
 */
class UnavailableActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        setContentView(container)
        container.showState(R.drawable.ic_blocked_addons, R.string.unavailable_title, R.string.unavailable_description)
    }
}
