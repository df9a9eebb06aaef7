/*
 * Shows the add-ons for a selected phone number, grouped into tabs by parent category, and lets
 * the user activate or deactivate them. The number is read from shared preferences or chosen in a
 * picker activity started with request code 1; the picked number is written back to preferences
 * and triggers a reload. loadAddons fetches the groups, decides from the response status whether
 * toggling is allowed, and passes the groups to populateTabs, which splits them per tab and calls
 * renderAddonSections to inflate section and add-on rows. Each add-on button gets an
 * ActionClickListener, and changeAddonStatus sends the toggle request and reloads the list on
 * success.
 */
package account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.net.toUri
import androidx.core.text.inSpans
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import api.ApiClient
import app.callbacks.ActionClickListener
import app.callbacks.PayloadClickListener
import com.bumptech.glide.Glide
import com.zenratro.builder.prod.Decibel
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import common.PriceFormatter
import errors.CommonErrorExtractor
import errors.PhoneFormatter
import app.core2.Analytics
import app.core2.SessionPrefs
import views.hide
import views.clearState
import views.show
import views.showState
import views.showEmptyState
import views.showErrorState
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import rs.mts.biz.R
import rs.mts.biz.domain.dto.AddOnsResponse
import rs.mts.biz.ui.PhoneNumberPickActivity
import app.util.SnackbarUtils

class AddOnsFragment : Fragment() {
    /**
     * Number every API call in this fragment is made for; it stays empty until it is read from
     * preferences or returned by the picker.
     */
    private var currentNumber: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return layoutInflater.inflate(R.layout.fragment_add_ons, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy, so keeping them would make later
        // lookups return detached views after the fragment's view is recreated.
        viewCache.clear()
    }

    /**
     * Maps a view id to the view found for it, filled lazily by view() and emptied in
     * onDestroyView.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Index i holds the add-on groups for the tab at position i, so the tab listener can look
     * groups up by tab position; populateTabs rebuilds it together with the tabs.
     */
    @JvmField var addonGroupsByTab: MutableList<List<AddOnsResponse.AddOnGroup>> = mutableListOf()
    /**
     * Set by loadAddons before the rows are rendered and read by renderAddonSections to enable or
     * disable each add-on button, so the order of those two steps matters.
     */
    private var canToggleAddons = true

    companion object {
        /**
         * Position of the tab that starts selected and whose groups are rendered first.
         */
        const val defaultIndex = 0
    }

    // Finds a view in the fragment's layout and caches it by id.
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> view(id: Int): T {
        // Only non-null lookups are stored, so an id that is missing now is looked up again on the
        // next call instead of staying null.
        var cached = viewCache[id]
        if (cached == null) {
            cached = getView()?.findViewById(id)
            if (cached != null) {
                viewCache[id] = cached
            }
        }
        return cached as T
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only sessions with the admin flag get the button for switching numbers; everyone else
        // has it hidden.
        if (SessionPrefs.sharedPreferences.getBoolean("admin", false)) {
            view<FloatingActionButton>(R.id.add_ons_number_pick).setOnClickListener {
                startActivityForResult(
                    Intent(
                        requireContext(),
                        PhoneNumberPickActivity::class.java
                    ), 1
                )
            }
        } else {
            view<View>(R.id.add_ons_number_pick).hide()
        }

        val toolbar: CollapsingToolbarLayout = view(R.id.add_ons_collapsing_toolbar)
        // Height is only meaningful after layout, so before the first layout the trigger is set
        // from a one-shot layout listener instead; for example, a 400 px toolbar gets a trigger of
        // 360 px.
        if (toolbar.isLaidOut && !toolbar.isLayoutRequested) {
            toolbar.scrimVisibleHeightTrigger =
                (view<CollapsingToolbarLayout>(R.id.add_ons_collapsing_toolbar).height * 0.9).toInt()
        } else {
            toolbar.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removed on the first call so later layout passes do not keep resetting the
                    // trigger.
                    view.removeOnLayoutChangeListener(this)
                    view<CollapsingToolbarLayout>(R.id.add_ons_collapsing_toolbar).scrimVisibleHeightTrigger =
                        (view<CollapsingToolbarLayout>(R.id.add_ons_collapsing_toolbar).height * 0.9).toInt()
                }
            })
        }

        val number = SessionPrefs.sharedPreferences.getString("currentNumber", null)
        val tariff = SessionPrefs.sharedPreferences.getString("currentTariff", null)

        if (number != null) {
            currentNumber = number
            view<TextView>(R.id.add_ons_number).text = PhoneFormatter.format(currentNumber)
            view<TextView>(R.id.add_ons_tariff).text = tariff
        } else {
            // With no stored number there is nothing to load; the picker result in
            // onActivityResult sets the number and starts the load through reloadAddons.
            startActivityForResult(
                Intent(
                    requireContext(),
                    PhoneNumberPickActivity::class.java
                ), 1
            )
            // Returning here skips loadAddons, which would otherwise query with the empty
            // currentNumber.
            return
        }

        loadAddons()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val number = data.getStringExtra("phoneNumber")
                    val tariff = data.getStringExtra("tariff")
                    if (number != null) {
                        currentNumber = number
                        // Saved asynchronously so the next onViewCreated restores the same number
                        // and tariff without the picker.
                        SessionPrefs.sharedPreferences.edit(commit = false) {
                            putString("currentNumber", number)
                            putString("currentTariff", tariff)
                        }

                        view<TextView>(R.id.add_ons_number).text =
                            PhoneFormatter.format(number)
                        view<TextView>(R.id.add_ons_tariff).text = tariff

                        // reloadAddons rather than loadAddons, because rows and tabs from the
                        // previous number must be cleared first.
                        reloadAddons()
                    }
                } else {
                    val number = SessionPrefs.sharedPreferences.getString(
                        "currentNumber",
                        null
                    )
                    val tariff = SessionPrefs.sharedPreferences.getString(
                        "currentTariff",
                        null
                    )

                    // Cancelling the picker when no number was ever stored leaves an empty state
                    // whose action reopens the picker; if a number is stored, the current list
                    // simply stays.
                    if (number == null) {
                        view<FrameLayout>(R.id.add_ons_container).showEmptyState {
                            startActivityForResult(
                                Intent(
                                    requireContext(),
                                    PhoneNumberPickActivity::class.java
                                ), 1
                            )
                        }
                    }
                }
            }
        }
    }

    private fun loadAddons() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                view<ProgressBar>(R.id.add_ons_progress).show()
                // Clears any earlier empty, error or blocked state before the new request so a
                // retry starts from a clean container.
                view<FrameLayout>(R.id.add_ons_container).clearState()

                val response = ApiClient.selfCareApi.getAddOns(currentNumber)

                with(response.status) {
                    // A blocked status replaces the content with the blocked page and stops,
                    // leaving tabs and rows untouched.
                    if (isBlocked) {
                        view<FrameLayout>(R.id.add_ons_container).showState(
                            R.drawable.ic_blocked_addons,
                            R.string.global_blocked_page_title,
                            R.string.global_blocked_page_description
                        )
                        view<ProgressBar>(R.id.add_ons_progress).hide()
                        return@launch
                    }

                    // Admin sessions get access even when the status does not allow purchases.
                    val hasAccess = canPurchaseAddOns || SessionPrefs.sharedPreferences.getBoolean(
                        "admin",
                        false
                    )
                    // Toggling also needs hasLockDate() to be false, so a locked account with
                    // access still gets disabled buttons.
                    val newCanToggleAddons = hasAccess && !hasLockDate()

                    // Must be assigned before populateTabs, which renders the buttons that read
                    // it.
                    canToggleAddons = newCanToggleAddons

                    val addonGroups = response.addOnGroups
                    // A null or empty list shows the empty state, whose action retries the whole
                    // load.
                    if (addonGroups.isNullOrEmpty()) {
                        view<FrameLayout>(R.id.add_ons_container).showEmptyState {
                            loadAddons()
                        }
                    } else {
                        view<TabLayout>(R.id.addon_tab_container).removeAllTabs()

                        populateTabs(addonGroups)

                        // The status text explains why buttons may be disabled: missing access
                        // takes precedence over the lock, and the text is hidden only when
                        // toggling is allowed.
                        if (!hasAccess) {
                            view<TextView>(R.id.add_ons_status_text).show()
                            with(view<TextView>(R.id.add_ons_status_text)) {
                                setText(R.string.add_ons_no_access_rights)
                            }
                        } else if (hasLockDate()) {
                            with(view<TextView>(R.id.add_ons_status_text)) {
                                setText(R.string.add_ons_locked)
                                show()
                            }
                        } else {
                            view<TextView>(R.id.add_ons_status_text).hide()
                        }
                    }

                    view<ProgressBar>(R.id.add_ons_progress).hide()
                }
            } catch (e: Exception) {
                // Rethrows if the coroutine was cancelled, for example because the view was
                // destroyed, so the error state is not drawn on a view that is gone.
                ensureActive()
                view<ProgressBar>(R.id.add_ons_progress).hide()
                view<FrameLayout>(R.id.add_ons_container).showErrorState {
                    loadAddons()
                }
            }
        }
    }

    private fun reloadAddons() {
        // Scrolls to the top and hides the tabs so the old number's content is not shown while the
        // new request runs.
        view<NestedScrollView>(R.id.add_ons_scroll).fullScroll(View.FOCUS_UP)
        view<TabLayout>(R.id.addon_tab_container).hide()
        view<TabLayout>(R.id.addon_tab_container).removeAllTabs()

        // Removes every child except the first one
        val layout = view<LinearLayout>(R.id.add_ons_list_container)
        // Keeps the first child of the list container; for 4 children the range is 0..2, giving
        // three removals at index 1, and for 0 or 1 child the range is empty.
        for (i in 0..layout.getChildCount() - 2) {
            layout.removeViewAt(1)
        }

        loadAddons()
    }

    private fun populateTabs(addonGroups: List<AddOnsResponse.AddOnGroup>) {
        addonGroupsByTab.clear()

        view<TabLayout>(R.id.addon_tab_container).clearOnTabSelectedListeners()

        // Groups with no parent category get no tab; each distinct category id becomes one tab, in
        // the order it first appears.
        val categories = addonGroups
            .asSequence()
            .filter { it.parentCategory != null }
            .map { it.parentCategory!! }
            .distinctBy { it.id }
            .toList()

        view<TabLayout>(R.id.addon_tab_container).removeAllTabs()

        categories.forEach { category ->
            addonGroupsByTab.add(addonGroups.filter {
                it.parentCategory?.id == category.id &&
                        it.addons?.any { addon -> addon.addon?.price != null } == true
            })

            val tabs = view<TabLayout>(R.id.addon_tab_container)
            // The second argument is true only while the tab count equals defaultIndex, so only
            // the first tab added starts selected.
            tabs.addTab(
                tabs.newTab().apply {
                    text = category.name
                },
                tabs.tabCount == defaultIndex
            )
        }

        // Added after the tabs, so the initial selection above does not reach this listener;
        // reselecting a tab re-renders it as well.
        view<TabLayout>(R.id.addon_tab_container).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                renderAddonSections(addonGroupsByTab[tab.position])
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {
                renderAddonSections(addonGroupsByTab[tab.position])
            }
        })

        // Renders the default tab explicitly because the listener missed its selection; getOrElse
        // covers the case of no categories.
        renderAddonSections(addonGroupsByTab.getOrElse(defaultIndex) { emptyList() })

        view<TabLayout>(R.id.addon_tab_container).show()
    }

    fun renderAddonSections(addonGroups: List<AddOnsResponse.AddOnGroup>) {
        // Removes every child except the first one
        val layout = view<LinearLayout>(R.id.add_ons_list_container)
        // Same clearing as in reloadAddons: every child but the first is removed before the
        // sections are rebuilt.
        for (i in 0..layout.getChildCount() - 2) {
            layout.removeViewAt(1)
        }

        addonGroups.forEach {
            val sectionView = layoutInflater.inflate(
                R.layout.item_add_on_section,
                view<LinearLayout>(R.id.add_ons_list_container),
                false
            )

            sectionView.findViewById<TextView>(R.id.addon_section_title).text = it.subCategory?.name

            val linkView = sectionView.findViewById<ImageView>(R.id.addon_section_link)

            // The section header is added before its add-on rows, so the rows follow their header
            // in the same flat list.
            view<LinearLayout>(R.id.add_ons_list_container).addView(sectionView)

            val firstAddon = it.addons?.firstOrNull()
            // The link icon is driven only by the first category of the group's first add-on; it
            // stays in its layout state when that link is null or empty.
            val firstCategory = firstAddon?.addon?.categories?.firstOrNull()
            val link = firstCategory?.link
            if (!link.isNullOrEmpty()) {
                linkView.show()
                linkView.setOnClickListener(PayloadClickListener(this, link, 3))
            }

            // Wrappers without an add-on are skipped and produce no row.
            it.addons?.forEach { wrapper ->
                val addon = wrapper.addon ?: return@forEach

                val addonView = layoutInflater.inflate(
                    R.layout.item_add_on,
                    view<LinearLayout>(R.id.add_ons_list_container),
                    false
                )

                addonView.findViewById<TextView>(R.id.add_on_name).text = addon.name

                // The formatted price is followed by the currency text at half size in the default
                // text color; with no price the price view keeps whatever the layout sets.
                addon.price?.let { price ->
                    addonView.findViewById<TextView>(R.id.add_on_price).text =
                        SpannableStringBuilder(PriceFormatter.decimalFormat.format(price).toString()).inSpans(
                            RelativeSizeSpan(0.5f),
                            ForegroundColorSpan(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.text_default
                                )
                            )
                        ) {
                            append(" ${getString(R.string.global_currency)}")
                        }
                }

                val addonFeaturesView =
                    addonView.findViewById<ViewGroup>(R.id.add_on_features).also { it.removeAllViews() }

                addon.tmaProductSpecCharacteristicGroups?.forEach {
                    val layout =
                        layoutInflater.inflate(
                            R.layout.item_add_on_feature,
                            addonFeaturesView,
                            false
                        )

                    layout.findViewById<ImageView>(R.id.add_on_feature_icon).apply {
                        Glide.with(requireContext()).load(it.picture?.url)
                            .fitCenter()
                            .into(this)
                    }

                    // Shows only the first value of the first characteristic in each group; any
                    // level that is null or empty leaves the name null.
                    layout.findViewById<TextView>(R.id.add_on_feature_name).text =
                        it.productSpecCharacteristics?.firstOrNull()
                            ?.productSpecCharacteristicValues?.firstOrNull()
                            ?.value

                    addonFeaturesView.addView(layout)
                }

                val button = addonView.findViewById<MaterialButton>(R.id.add_on_action)

                // The pending check comes first, so a pending add-on stays disabled even when
                // isActive is true or toggling is allowed.
                val text = when {
                    wrapper.subscriptionStatus == "Pending activate" -> {
                        button.isEnabled = false

                        R.string.add_ons_pending
                    }

                    wrapper.isActive -> {
                        button.isEnabled = canToggleAddons

                        // Marks the button as activated so active add-ons can be styled apart from
                        // inactive ones.
                        button.isActivated = true
                        R.string.add_ons_deactivate
                    }

                    else -> {
                        button.isEnabled = canToggleAddons

                        R.string.add_ons_activate
                    }
                }

                button.text = getString(text)

                // isActive is read when the confirm dialog is built. The request sends its negation.
                button.setOnClickListener(ActionClickListener(this, addon, wrapper, button, 1))

                view<LinearLayout>(R.id.add_ons_list_container).addView(addonView)
            }
        }
    }

    fun changeAddonStatus(
        addon: AddOnsResponse.AddOnGroup.AddonWrapper.Addon,
        isActive: Boolean,
        buttonView: MaterialButton
    ) {
        // Runs in the view lifecycle scope, so the request is cancelled with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                buttonView.isEnabled = false
                view<ProgressBar>(R.id.add_ons_progress).show()

                val newState = !isActive
                val response = ApiClient.selfCareApi.manageAddOn(
                    currentNumber,
                    addon.code.toString(),
                    newState
                )

                if (response.isSuccessful) {
                    // The reload clears and rebuilds the rows, so the disabled button is discarded
                    // and does not need to be re-enabled here.
                    reloadAddons()

                    SnackbarUtils.showInfoSnackbar(view<FrameLayout>(R.id.add_ons_container), if (newState) getString(R.string.add_ons_activate_success) else getString(
                        R.string.add_ons_deactivate_success
                    ))

                    // Activations and deactivations are reported through different analytics
                    // calls.
                    if (newState) {
                        Decibel.sdk.sendGoal("addons_activation")
                    } else {
                        Analytics.instance.logEvent(
                            "addon_deactivate",
                            mapOf("name" to addon.name)
                        )
                    }
                } else {
                    // A readable server error is shown as is; otherwise a generic server error
                    // offers a retry with the same arguments.
                    val error = CommonErrorExtractor(response.errorBody()).extract()
                    if (error != null) {
                        SnackbarUtils.showErrorSnackbar(view<FrameLayout>(R.id.add_ons_container), error, null)
                    } else {
                        SnackbarUtils.showServerError(view<FrameLayout>(R.id.add_ons_container)) {
                            changeAddonStatus(addon, isActive, buttonView)
                        }
                    }

                    // On failure the row stays in place, so the button is re-enabled for another
                    // attempt.
                    buttonView.isEnabled = true
                    view<ProgressBar>(R.id.add_ons_progress).hide()
                }
            } catch (e: Exception) {
                // Same cancellation check as in loadAddons, so a destroyed view is not updated.
                ensureActive()
                buttonView.isEnabled = true
                view<ProgressBar>(R.id.add_ons_progress).hide()
                SnackbarUtils.showConnectionError(view<FrameLayout>(R.id.add_ons_container)) {
                    changeAddonStatus(addon, isActive, buttonView)
                }
            }
        }
    }
}
