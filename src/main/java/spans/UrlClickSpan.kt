/*
 * Keeps one address and opens it with the tapped view's context when clicked.
 */
package spans

import android.text.style.ClickableSpan
import android.view.View
import views.ContextUtils

/** A link in a text that opens its address when tapped. */
class UrlClickSpan(private val url: String) : ClickableSpan() {
    override fun onClick(widget: View) = ContextUtils.openUrl(widget.context, url)
}
