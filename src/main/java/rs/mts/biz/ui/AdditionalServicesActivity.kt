/*
 * Shows a read-only summary of a phone number's traffic limits and the services of its current
 * tariff profile. onCreate requires the "phoneNumber" extra and then starts loading through
 * loadData. The static bindResponse takes an AdditionalServicesResponse and fills the views from
 * it. It writes the monthly and roaming limit texts, adds one row per service to the active or
 * inactive list, and finally reveals the content container.
 */
package rs.mts.biz.ui

import android.os.Bundle
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import app.callbacks.loadData
import app.callbacks.BaseActivity

import com.google.android.material.appbar.MaterialToolbar

import common.PriceFormatter

import kotlinx.coroutines.launch

import rs.mts.biz.R
import rs.mts.biz.domain.dto.AdditionalServicesResponse
import rs.mts.biz.domain.dto.TariffProfile

import views.ViewUtils

class AdditionalServicesActivity : BaseActivity() {

    /**
     * Set in onCreate before loading starts; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var phoneNumber: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_additional_services)

        val toolbar: MaterialToolbar = findViewById(R.id.additional_services_toolbar)
        setSupportActionBar(toolbar)

        // Without the extra the activity finishes, and the return leaves onCreate, so loading
        // never starts without a number.
        phoneNumber = intent.getStringExtra("phoneNumber") ?: run {
            finish()
            return
        }

        loadServicesData()
    }

    /**
     * The toolbar's up/home item closes the screen; every other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun loadServicesData() {
        loadData()
    }

    companion object {
        /**
         * A limit equal to -1 has no number to show.
         */
        private const val DEFAULT_VALUE = -1

        @JvmStatic
        fun bindResponse(activity: AdditionalServicesActivity, response: AdditionalServicesResponse) {
            // find keeps the first matching limit; the result is null when the limits list is null
            // or nothing matches.
            val monthLimit = response.data.limits?.find { it.isOverallTrafficLimitService }
            val roamingLimit = response.data.limits?.find { it.isRoamingTrafficLimitService }

            // Both limits must be present: if either is missing, neither limit TextView is
            // written.
            if (monthLimit != null && roamingLimit != null) {
                val monthLimitView = activity.findViewById<TextView>(R.id.additional_services_limit_month_value)
                // Unlimited takes precedence over the number. A -1 limit yields null, which leaves
                // the TextView empty. For example, 1500 is formatted by PriceFormatter.decimalFormat and
                // inserted into global_price_currency.
                val monthLimitText = when {
                    monthLimit.isUnlimited -> activity.getString(R.string.additional_services_limit_unlimited)
                    monthLimit.limit != DEFAULT_VALUE ->
                        activity.getString(
                            R.string.global_price_currency,
                            PriceFormatter.decimalFormat.format(monthLimit.limit).toString()
                        )
                    else -> null
                }
                monthLimitView.text = monthLimitText

                val roamingLimitView = activity.findViewById<TextView>(R.id.additional_services_limit_roaming_value)
                // Same rules as the monthly limit: unlimited text, then the formatted amount, else
                // null for -1.
                val roamingLimitText = when {
                    roamingLimit.isUnlimited -> activity.getString(R.string.additional_services_limit_unlimited)
                    roamingLimit.limit != DEFAULT_VALUE ->
                        activity.getString(
                            R.string.global_price_currency,
                            PriceFormatter.decimalFormat.format(roamingLimit.limit).toString()
                        )
                    else -> null
                }
                roamingLimitView.text = roamingLimitText
            }

            val profile = response.data.currentProfile
            if (profile != null) {
                // Core services are added before additional ones, so within each list their rows
                // appear first.
                val allServices = mutableListOf<TariffProfile.AdditionalService>()
                profile.coreServices?.let { allServices.addAll(it) }
                profile.additionalServices?.let { allServices.addAll(it) }

                // Each service goes to the active or inactive list by its isActive flag; rows are
                // appended after whatever the container already holds.
                allServices.forEach { service ->
                    val isActive = service.isActive
                    val container =
                        activity.findViewById<LinearLayout>(if (isActive) R.id.additional_services_active_list else R.id.additional_services_inactive_list)
                    val serviceView =
                        activity.layoutInflater.inflate(R.layout.item_additional_service, container, false) as TextView

                    serviceView.text = service.displayName

                    val drawableStart =
                        if (isActive) R.drawable.ic_done_green_12_circle else R.drawable.ic_clear_red_12_circle
                    // Only the start drawable is set (green done for active, red clear for
                    // inactive); the zeros leave top, end and bottom empty.
                    serviceView.setCompoundDrawablesWithIntrinsicBounds(drawableStart, 0, 0, 0)
                    container.addView(serviceView)
                }
            }

            // The content is revealed even when neither limits nor a profile were present.
            ViewUtils.show(activity.findViewById<LinearLayout>(R.id.additional_services_content))
        }
    }
}
