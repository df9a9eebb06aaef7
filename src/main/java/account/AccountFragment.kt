/*
 * Builds the account screen. It wires click listeners onto the fixed account views, loads
 * promotional banner documents in a coroutine tied to the view lifecycle, and logs a screen event
 * with a user type taken from session flags. The loaded documents go to renderBanners, which fills
 * one row per document into the banner container and logs an event for each row. Both the banner
 * loading and the user-type choice read the same session preferences.
 */
package account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import api.ApiClient
import app.callbacks.PayloadClickListener
import app.callbacks.DispatchingClickListener
import app.core2.Analytics
import app.core2.AppRequestManager
import app.core2.SessionPrefs
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import rs.mts.biz.R
import rs.mts.biz.domain.dto.Document
import views.ViewUtils.hide
import views.ViewUtils.show

class AccountFragment : Fragment() {

    companion object {
        const val DEFAULT_ZERO = 0
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return layoutInflater.inflate(R.layout.fragment_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Logout and recommend share AccountClickListener, and privacy settings and newsletter
        // share SettingsClickListener; only the integer argument tells each pair apart.
        requireView().findViewById<TextView>(R.id.account_logout).setOnClickListener(
                AccountClickListener(this, 0))
        requireView().findViewById<MaterialCardView>(R.id.account_privacy_settings)
                .setOnClickListener(SettingsClickListener(this, 0))
        requireView().findViewById<MaterialCardView>(R.id.account_recommend).setOnClickListener(
                AccountClickListener(this, 1)
        )
        requireView().findViewById<MaterialButton>(R.id.account_newsletter_subscribe)
                .setOnClickListener(
                        SettingsClickListener(
                                this, 1
                        )
                )
        // The job runs on the view lifecycle scope, so it is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                show(requireView().findViewById<ProgressBar>(R.id.account_banner_progress))
                val banners = ArrayList<Document>()
                // A failed banner request is skipped; the other banners are still shown
                runCatching { ApiClient.staticContentApi.getDocument("89641") }
                        .getOrNull()?.let { banners.add(it) }
                // The second document is requested only when the adminPromo flag is set. If the
                // flag is missing it defaults to false, so there is at most one banner.
                if (SessionPrefs.sharedPreferences.getBoolean("adminPromo", false)) {
                    runCatching { ApiClient.staticContentApi.getDocument("89642") }
                            .getOrNull()?.let { banners.add(it) }
                }
                renderBanners(banners)
                hide(requireView().findViewById<ProgressBar>(R.id.account_banner_progress))
            } catch (e: Exception) {
                // If the coroutine was cancelled, this rethrows the cancellation, so the progress
                // bar is not touched after the view is gone. Any other failure only hides the
                // progress bar.
                ensureActive()
                hide(requireView().findViewById<ProgressBar>(R.id.account_banner_progress))
            }
        }
        // Branches are checked in order, so a session with both admin and adminPromo set is logged
        // as "admin".
        val userType = when {
            SessionPrefs.sharedPreferences.getBoolean("admin", false) -> {
                "admin"
            }
            SessionPrefs.sharedPreferences.getBoolean("adminPromo", false) -> {
                "not set"
            }
            else -> {
                "ordinary"
            }
        }
        val analyticsLogger = Analytics.instance
        analyticsLogger.logEvent("my_account", mapOf("user_type" to userType))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Called once with the collected banners. An empty list adds no rows and logs nothing.
     */
    private fun renderBanners(banners: List<Document>) {
        for (banner in banners) {
            // The container is passed only so the row gets its layout params. attachToRoot is
            // false because the row is added explicitly after it is filled.
            val bannerView: View = layoutInflater.inflate(
                    R.layout.item_banner,
                    requireView().findViewById(R.id.account_banner_content),
                    false
            )
            val img = bannerView.findViewById<ImageView>(R.id.banner_image)
            val header = bannerView.findViewById<TextView>(R.id.banner_title)
            val description = bannerView.findViewById<TextView>(R.id.banner_description)
            val action = bannerView.findViewById<TextView>(R.id.banner_action)
            header.text = banner.title
            // A null or empty lead hides the description instead of leaving blank text.
            if (banner.lead.isNullOrEmpty()) {
                hide(description)
            } else {
                description.text = banner.lead
            }
            // The image below uses the poster photo URL, or the background image URL when there is
            // no poster photo or its URL is null.
            action.text = banner.linkName
            (Glide.with(this) as AppRequestManager)
                    .load(
                            banner.posterPhoto?.imageUrl
                                    ?: banner.backgroundImageUrl
                    )
                    .fitCenter()
                    .into(img)
            // An app link takes precedence over a web link, and with neither set the action text
            // is hidden. A banner with only linkUrl gets PayloadClickListener.
            if (banner.appLinkUrl != null) {
                action.setOnClickListener(DispatchingClickListener(this, banner, 5))
            } else if (banner.linkUrl == null) {
                hide(action)
            } else {
                action.setOnClickListener(PayloadClickListener(this, banner, 2))
            }
            requireView().findViewById<LinearLayout>(R.id.account_banner_content)
                    .addView(bannerView)
            // One promo_banner event is logged per row added, carrying the banner title.
            Analytics.instance.logEvent(
                    "promo_banner",
                    mapOf("title" to banner.title)
            )
        }
    }


}
