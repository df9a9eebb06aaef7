/*
 * Lets an admin change a number's tariff profile and its monthly and roaming traffic limits.
 * onCreate reads the "phoneNumber" extra and builds the two limit titles with a regular-font hint.
 * It then wires the save button and the radio/input controls, and starts loading. bindData stores
 * the response in servicesData, builds one radio button per profile with its list index as view
 * id, and presets the limit controls. onActivityResult relies on both servicesData and those index
 * ids to apply or revert a profile choice. The companion's load and save helpers run coroutines on
 * lifecycleScope, so they are cancelled when the activity is destroyed.
 */
package rs.mts.biz.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import app.callbacks.ActionClickListener
import app.callbacks.loadDataCoroutine
import app.callbacks.adminServicesSaveCoroutine
import app.callbacks.BaseActivity
import app.callbacks.DispatchingClickListener
import app.callbacks.RadioFocusListener
import app.callbacks.RadioInputClickListener
import app.callbacks.TariffProfileClickListener
import app.ui.listeners.ActivityClickListener

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.radiobutton.MaterialRadioButton
import com.google.android.material.textfield.TextInputEditText

import errors.CustomTypefaceSpan

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import rs.mts.biz.R
import rs.mts.biz.domain.dto.AdditionalServicesResponse
import rs.mts.biz.domain.dto.TariffProfile
import rs.mts.biz.domain.dto.request.AdditionalServiceUpdateRequest
import rs.mts.biz.ui.widget.CustomRadioButton

import views.ViewUtils

class AdminAdditionalServicesActivity : BaseActivity() {

    lateinit var phoneNumber: String
    /**
     * Null until bindData runs; until then a returned profile is not stored and a cancelled choice
     * is not reverted.
     */
    var servicesData: AdditionalServicesResponse.AdditionalServicesData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_admin_additional_services)

        val toolbar: MaterialToolbar = findViewById(R.id.additional_services_admin_toolbar)
        setSupportActionBar(toolbar)

        phoneNumber = intent.getStringExtra("phoneNumber") ?: run {
            finish()
            return
        }

        val monthLimitTitle = findViewById<TextView>(R.id.additional_services_admin_limit_month_title)
        // The span starts at the bare title's length, so it covers the space and the hint. For
        // example, with a 5-character title and a 4-character hint, it spans 5 to 10.
        // INCLUSIVE_EXCLUSIVE means text inserted at the span's start gets the font, but text
        // appended at the end does not.
        val monthLimitTitleText = SpannableStringBuilder(getString(R.string.additional_services_limit_month_title))
        val hintTypeface = CustomTypefaceSpan(this@AdminAdditionalServicesActivity, R.font.regular)
        monthLimitTitleText.append(" ").append(getString(R.string.additional_services_limit_month_title_hint))
        monthLimitTitleText.setSpan(
            hintTypeface,
            getString(R.string.additional_services_limit_month_title).length,
            monthLimitTitleText.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        monthLimitTitle.text = monthLimitTitleText

        val roamingLimitTitle = findViewById<TextView>(R.id.additional_services_admin_limit_roaming_title)
        // Built the same way as the monthly title, with its own span instance.
        val roamingLimitTitleText = SpannableStringBuilder(getString(R.string.additional_services_limit_roaming_title))
        val roamingHintTypeface = CustomTypefaceSpan(this@AdminAdditionalServicesActivity, R.font.regular)
        roamingLimitTitleText.append(" ").append(getString(R.string.additional_services_limit_roaming_title_hint))
        roamingLimitTitleText.setSpan(
            roamingHintTypeface,
            getString(R.string.additional_services_limit_roaming_title).length,
            roamingLimitTitleText.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        roamingLimitTitle.text = roamingLimitTitleText

        findViewById<MaterialButton>(R.id.additional_services_admin_save).setOnClickListener(
            ActivityClickListener(this, 1)
        )

        // The monthly and roaming rows get identical wiring, each with its own unlimited button,
        // limited button and input.
        bindLimitControls(
            findViewById<CustomRadioButton>(R.id.additional_services_admin_limit_month_unlimited),
            findViewById(R.id.additional_services_admin_limit_month_limited),
            findViewById(R.id.additional_services_admin_limit_month_input)
        )
        bindLimitControls(
            findViewById<CustomRadioButton>(R.id.additional_services_admin_limit_roaming_unlimited),
            findViewById(R.id.additional_services_admin_limit_roaming_limited),
            findViewById(R.id.additional_services_admin_limit_roaming_input)
        )

        // Loading starts only after all listeners are set, so bound data never meets unwired
        // controls.
        loadServicesData(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Request code 1 returns the chosen TariffProfile in the "profile" extra; a missing
            // profile with RESULT_OK changes nothing.
            1 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val selectedProfile: TariffProfile? = data.getParcelableExtra("profile")
                    if (selectedProfile != null) {
                        // The chosen profile replaces the stored current profile, and roaming
                        // controls are re-shown or hidden for it. The scroll waits 200 ms in
                        // lifecycleScope so it runs after those visibility changes, and it is
                        // cancelled if the activity is destroyed first.
                        servicesData?.currentProfile = selectedProfile
                        updateRoamingVisibility(selectedProfile)
                        val scrollView = findViewById<ScrollView>(R.id.additional_services_admin_scroll)
                        lifecycleScope.launch {
                            delay(200)
                            scrollView.fullScroll(View.FOCUS_DOWN)
                        }
                    }
                } else {
                    // Selection was cancelled: re-check the radio button of the current profile
                    val profiles = servicesData ?: return
                    // indexOfFirst gives -1 when no profile has the current code, and the elvis
                    // returns when the profile list is null. The index works as a view id because
                    // bindData gave each radio button its list index as id, e.g. a current profile
                    // at position 2 is re-checked through check(2).
                    val currentProfileIndex =
                        profiles.profiles?.indexOfFirst { it.code == profiles.currentProfile?.code } ?: return
                    if (currentProfileIndex == -1) return
                    findViewById<RadioGroup>(R.id.additional_services_admin_profile_group).check(
                        currentProfileIndex
                    )
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun updateRoamingVisibility(currentProfile: TariffProfile) {
        // Roaming limit controls are shown only while this core service is active
        val activeRoamingService =
            currentProfile.coreServices?.find { it.code == "1-G6QV" }
        // A missing service and an inactive one both hide the roaming controls.
        val visible = activeRoamingService?.isActive == true
        ViewUtils.setVisible(findViewById<TextView>(R.id.additional_services_admin_limit_roaming_title), visible)
        ViewUtils.setVisible(findViewById<TextView>(R.id.additional_services_admin_limit_roaming_description), visible)
        ViewUtils.setVisible(
            findViewById<CustomRadioButton>(R.id.additional_services_admin_limit_roaming_unlimited),
            visible
        )
        ViewUtils.setVisible(
            findViewById<LinearLayout>(R.id.additional_services_admin_limit_roaming_limited_container),
            visible
        )
    }

    /**
     * The unlimited button gets ActionClickListener with the limited button and the input. The
     * limited button gets RadioInputClickListener with the unlimited button and the input. Focus
     * on the input is reported to RadioFocusListener for the limited button.
     */
    fun bindLimitControls(
        unlimitedButton: CustomRadioButton,
        limitedButton: CustomRadioButton,
        limitedInput: TextInputEditText
    ) {
        unlimitedButton.setOnClickListener(
            ActionClickListener(unlimitedButton, limitedButton, limitedInput, this, 0)
        )
        limitedButton.setOnClickListener(
            RadioInputClickListener(
                limitedButton, unlimitedButton, limitedInput, this
            )
        )
        limitedInput.setOnFocusChangeListener(
            RadioFocusListener(limitedButton)
        )
    }

    /**
     * Views are matched by identity against the monthly buttons; any other view is ignored. A
     * limited monthly limit disables the roaming unlimited option and forces roaming to limited,
     * so roaming cannot stay unlimited while the month is limited. Choosing monthly unlimited only
     * re-enables the option and does not check it.
     */
    fun onLimitChecked(view: View) {
        when (view) {
            findViewById<CustomRadioButton>(R.id.additional_services_admin_limit_month_unlimited) -> {
                findViewById<CustomRadioButton>(R.id.additional_services_admin_limit_roaming_unlimited).isEnabled =
                    true
            }

            findViewById<CustomRadioButton>(R.id.additional_services_admin_limit_month_limited) -> {
                findViewById<CustomRadioButton>(R.id.additional_services_admin_limit_roaming_unlimited).isEnabled =
                    false
                findViewById<CustomRadioButton>(R.id.additional_services_admin_limit_roaming_unlimited).setCheckedState(
                    false
                )
                findViewById<CustomRadioButton>(R.id.additional_services_admin_limit_roaming_limited).setCheckedState(
                    true
                )
            }
        }
    }

    companion object {
        /**
         * A limit of -1 has no number, so its input is left empty.
         */
        const val DEFAULT_VALUE = -1

        @JvmStatic
        fun loadServicesData(activity: AdminAdditionalServicesActivity) {
            // The coroutine is tied to the activity's lifecycleScope and is cancelled if the
            // activity is destroyed.
            activity.lifecycleScope.launch { activity.loadDataCoroutine(this) }
        }

        @JvmStatic
        fun updateServices(activity: AdminAdditionalServicesActivity, request: AdditionalServiceUpdateRequest) {
            activity.lifecycleScope.launch { activity.adminServicesSaveCoroutine(request) }
        }

        @JvmStatic
        fun bindData(activity: AdminAdditionalServicesActivity, data: AdditionalServicesResponse.AdditionalServicesData) {
            // Stored first so that onActivityResult can later read the profiles and the current
            // profile.
            activity.servicesData = data
            val profiles = data.profiles
            val currentProfile = data.currentProfile

            if (profiles != null) {
                // The group is cleared before adding, so binding again replaces the buttons
                // instead of appending duplicates.
                activity.findViewById<RadioGroup>(R.id.additional_services_admin_profile_group).removeAllViews()

                for ((index, profile) in profiles.withIndex()) {
                    val profileView =
                        activity.layoutInflater.inflate(
                            R.layout.item_tariff_profile,
                            activity.findViewById(R.id.additional_services_admin_profile_group),
                            false
                        ) as MaterialRadioButton
                    // The id equals the list position, which onActivityResult uses to re-check the
                    // current profile after a cancelled selection.
                    profileView.id = index
                    profileView.text = profile.displayName
                    // The button is checked only when its code matches the current profile's code;
                    // if the current profile is null or matches none, nothing is checked.
                    profileView.isChecked = profile.code == data.currentProfile?.code
                    profileView.setOnClickListener(
                        TariffProfileClickListener(currentProfile, profile, activity, 0)
                    )
                    activity.findViewById<RadioGroup>(R.id.additional_services_admin_profile_group).addView(
                        profileView
                    )
                }
            } else if (currentProfile != null) {
                val profileView =
                    activity.layoutInflater.inflate(
                        R.layout.item_tariff_profile,
                        activity.findViewById(R.id.additional_services_admin_profile_group),
                        false
                    ) as MaterialRadioButton
                profileView.text = currentProfile.displayName
                profileView.isChecked = true
                profileView.setOnClickListener(
                    DispatchingClickListener(activity, currentProfile, 0)
                )
                activity.findViewById<RadioGroup>(R.id.additional_services_admin_profile_group).addView(
                    profileView
                )
            } else {
                // With neither a list nor a current profile, the whole profiles card is hidden.
                ViewUtils.hide(activity.findViewById<MaterialCardView>(R.id.additional_services_admin_profiles_card))
            }

            val monthLimit = data.limits?.find { it.isOverallTrafficLimitService }
            val roamingLimit = data.limits?.find { it.isRoamingTrafficLimitService }

            // Both limits are needed to show the limits card; otherwise it is hidden.
            if (monthLimit != null && roamingLimit != null) {
                if (monthLimit.isUnlimited) {
                    activity.findViewById<CustomRadioButton>(R.id.additional_services_admin_limit_month_unlimited).isChecked =
                        true
                } else {
                    activity.findViewById<CustomRadioButton>(R.id.additional_services_admin_limit_roaming_unlimited).isEnabled =
                        false
                    activity.findViewById<CustomRadioButton>(R.id.additional_services_admin_limit_month_limited).isChecked =
                        true
                    if (monthLimit.limit != DEFAULT_VALUE) {
                        activity.findViewById<TextInputEditText>(R.id.additional_services_admin_limit_month_input)
                            .setText(monthLimit.limit.toString())
                    }
                }

                // Roaming counts as unlimited only if the month is unlimited too. For example, a
                // roaming limit marked unlimited with a limited month checks roaming limited and
                // fills the roaming input from its own limit unless that is -1.
                if (roamingLimit.isUnlimited && monthLimit.isUnlimited) {
                    activity.findViewById<CustomRadioButton>(R.id.additional_services_admin_limit_roaming_unlimited).isChecked =
                        true
                } else {
                    activity.findViewById<CustomRadioButton>(R.id.additional_services_admin_limit_roaming_limited).isChecked =
                        true
                    if (roamingLimit.limit != DEFAULT_VALUE) {
                        activity.findViewById<TextInputEditText>(R.id.additional_services_admin_limit_roaming_input)
                            .setText(roamingLimit.limit.toString())
                    }
                }

                // Roaming visibility is only updated when both limits exist and a current profile
                // is known.
                currentProfile?.let { activity.updateRoamingVisibility(currentProfile) }
            } else {
                ViewUtils.hide(activity.findViewById<MaterialCardView>(R.id.additional_services_admin_limits_card))
            }

            // The content is revealed at the end, whichever cards were hidden above.
            ViewUtils.show(activity.findViewById<LinearLayout>(R.id.additional_services_admin_content))
        }
    }
}
