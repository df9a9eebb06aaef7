/*
 * Shows one web page full screen in a WebView built in code, with no layout file; the address
 * comes only from the launching intent.
 */
package rs.mts.biz.ui

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import app.callbacks.BaseActivity

/**
 * Banner detail: opened from a banner on the account tab with the banner's app link as the "url"
 * extra, and shows that page inside the app.
 */
class BannerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a link there is nothing to show.
        val url = intent.getStringExtra("url") ?: run {
            finish()
            // finish does not end onCreate, so without this return the view would still be built.
            return
        }
        setContentView(WebView(this).apply {
            // Links followed on the page stay in this view.
            webViewClient = WebViewClient()
            loadUrl(url)
        })
    }
}
