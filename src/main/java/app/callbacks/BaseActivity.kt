/*
 * Adds a per-activity view cache and a toolbar helper on top of BaseAuthActivity. The three lookup
 * methods all go through the same cache.
 */
package app.callbacks

import android.view.View
import androidx.appcompat.widget.Toolbar
import ui.BaseAuthActivity

/**
 * The base of the app's screens: BaseAuthActivity's session handling, a cache of looked-up views
 * and the toolbar with its back arrow.
 */
abstract class BaseActivity : BaseAuthActivity() {
    private val viewCache = HashMap<Int, View>()

    /**
     * Only found views are cached; a miss is looked up again on the next call.
     */
    fun `_$_findCachedViewById`(id: Int): View? =
        viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }

    fun findViewCached(id: Int) = `_$_findCachedViewById`(id)

    fun findCachedView(id: Int) = `_$_findCachedViewById`(id)

    fun setToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
}
