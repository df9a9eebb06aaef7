/*
 * Builds one state page and swaps it into a FrameLayout. showState is the only path that builds a
 * page: it removes any earlier page, inflates the layout, fills or hides each part, adds the page
 * and makes the container visible. The presets and the FrameLayout extensions only choose
 * resources and pass them through. Because clear finds the page by its root id, calling a show
 * method twice replaces the page rather than stacking two.
 */
package views

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import rs.mts.biz.R

/**
 * A state page (image, title, description and an action button) shown inside a container, in
 * place of content that is missing or could not be loaded. A description or action of 0 or less is
 * left out, and so is the button when there is no listener.
 */
object ErrorStateViews {
    @JvmStatic
    @JvmOverloads
    fun showState(container: FrameLayout, drawable: Int, title: Int, description: Int = 0, action: Int = 0, listener: (() -> Any?)? = null) {
        // Clearing first keeps at most one page in the container, which relies on the layout's
        // root carrying the id state_root.
        clear(container)
        // The page is not attached yet, so the container's layout params apply and the page is
        // added only once it is filled.
        val state = LayoutInflater.from(container.context).inflate(R.layout.layout_state, container, false)
        state.findViewById<ImageView>(R.id.state_image)!!.setImageResource(drawable)
        state.findViewById<TextView>(R.id.state_title)!!.setText(title)
        state.findViewById<TextView>(R.id.state_description)!!.apply { if (description > 0) setText(description) else hide() }
        state.findViewById<TextView>(R.id.state_action)!!.apply {
            if (action > 0 && listener != null) {
                setText(action)
                // The listener's result is ignored; the Any? return lets callers pass any
                // function.
                setOnClickListener { listener() }
            } else {
                hide()
            }
        }
        container.addView(state)
        // A container hidden earlier would keep the page out of sight, so it is shown again.
        container.show()
    }

    /** A failed load, with a retry. */
    @JvmStatic
    fun showError(container: FrameLayout, listener: (() -> Any?)?) =
        showState(container, R.drawable.ic_no_results, R.string.error_generic, R.string.error_server_action, R.string.error_retry_short, listener)

    /** A failed search, whose action clears the query. */
    @JvmStatic
    fun showErrorWithClear(container: FrameLayout, listener: (() -> Any?)?) =
        showState(container, R.drawable.ic_no_results, R.string.error_generic, R.string.error_server_action, R.string.state_clear, listener)

    /** No number is chosen yet; the action picks one. */
    @JvmStatic
    fun showEmpty(container: FrameLayout, listener: (() -> Any?)?) =
        showState(container, R.drawable.ic_empty_state, R.string.state_empty_title, 0, R.string.state_empty_action, listener)

    /** Removes the state page; the rest of the container stays. */
    @JvmStatic
    fun clear(container: FrameLayout) {
        container.findViewById<View>(R.id.state_root)?.let { container.removeView(it) }
    }
}

/**
 * No action or listener is passed, so this page never has a button.
 */
fun FrameLayout.showState(drawable: Int, title: Int, description: Int = 0) = ErrorStateViews.showState(this, drawable, title, description)

fun FrameLayout.showErrorState(listener: () -> Any?) = ErrorStateViews.showError(this, listener)

fun FrameLayout.showEmptyState(listener: () -> Any?) = ErrorStateViews.showEmpty(this, listener)

fun FrameLayout.clearState() = ErrorStateViews.clear(this)
