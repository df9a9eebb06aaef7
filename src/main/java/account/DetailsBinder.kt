/*
 * Fills the overview screen for the fragment's current phone number from a single service-details
 * request. bind hides the content and shows the progress bar, then suspends on the request. It
 * then fills the blocked label, tariff, balance, contract date, monthly usage bars and active
 * add-ons, and shows the content again at the end. Views are looked up through the fragment at
 * each step, so bind must run while the fragment has a view. Any exception, including a missing
 * view, leaves the content hidden and reaches the caller, OverviewFragment.loadData.
 */
package account

import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.color
import androidx.core.text.inSpans
import com.google.android.material.card.MaterialCardView
import app.core2.SessionPrefs
import api.ApiClient
import common.PriceFormatter
import errors.CustomTypefaceSpan
import rs.mts.biz.R
import rs.mts.biz.ui.widget.HorizontalBarChart
import views.hide
import views.show
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Keeps no state of its own and reads and writes everything through the fragment, so the new
 * binder that loadData creates for each load sees the current phoneNumber.
 */
class DetailsBinder(private val fragment: OverviewFragment) {

    suspend fun bind() {
        fragment.requireView().findViewById<LinearLayout>(R.id.overview_content)!!.hide()
        fragment.requireView().findViewById<ProgressBar>(R.id.overview_progress)!!.show()
        // Suspends until the response arrives, with the progress bar visible and the content
        // hidden meanwhile; if the call throws, nothing below runs and the progress bar is left
        // for the caller to hide.
        val details = ApiClient.selfCareApi.getMobileServiceDetails(
                fragment.phoneNumber
        )
        fragment.requireView().findViewById<ProgressBar>(R.id.overview_progress)!!.hide()

        if (details.status.isBlocked) {
            fragment.requireView().findViewById<TextView>(R.id.overview_card_blocked)!!.show()
        } else {
            fragment.requireView().findViewById<TextView>(R.id.overview_card_blocked)!!.hide()
        }

        val tariffText = fragment.requireView().findViewById<TextView>(R.id.overview_tariff)!!
        val oldTariff = tariffText.text?.toString()
        val newTariff = details.serviceName
        // The tariff is written only when the response has a non-empty name that differs from the
        // one shown: with "A" shown and "B" received, "B" is displayed and stored. An empty name
        // keeps both the header text and the stored values. The stored number and tariff are what
        // OverviewFragment restores on its next start.
        if (!newTariff.isNullOrEmpty() && oldTariff != newTariff) {
            tariffText.text = newTariff
            SessionPrefs.sharedPreferences.edit()
                    .putString("currentNumber", fragment.phoneNumber)
                    .putString("currentTariff", newTariff)
                    .apply()
        }

        val balance = details.balance
        if (balance != null) {
            fragment.requireView().findViewById<TextView>(R.id.overview_balance_without_pdv)!!.show()
            // Label, two spaces, then the amount in bold default text colour; a null from
            // PriceFormatter gives an empty amount inside the currency string.
            fragment.requireView().findViewById<TextView>(R.id.overview_balance_without_pdv)!!.text =
                    SpannableStringBuilder("${fragment.getString(R.string.overview_balance_without_pdv)}  ").inSpans(
                            CustomTypefaceSpan(fragment.requireContext(), R.font.bold),
                            ForegroundColorSpan(ContextCompat.getColor(fragment.requireContext(), R.color.text_default))
                    ) {
                        append(
                                fragment.getString(
                                        R.string.global_price_currency,
                                        PriceFormatter.format(balance.value) ?: ""
                                )
                        )
                    }
        } else {
            fragment.requireView().findViewById<TextView>(R.id.overview_balance_without_pdv)!!.hide()
        }

        val contractEndDate = details.contractEndDate
        // With no end date the whole text becomes the no-contract string, without the label.
        if (contractEndDate != null) {
            fragment.requireView().findViewById<TextView>(R.id.overview_contract_end_date)!!.text =
                    SpannableStringBuilder("${fragment.getString(R.string.overview_contract_end_date)}  ").color(
                            ContextCompat.getColor(fragment.requireContext(), R.color.text_default)
                    ) {
                        val date = try {
                            SimpleDateFormat(
                                    "dd.MM.yyyy.",
                                    Locale.getDefault()
                            ).format(contractEndDate)
                        } catch (e: Exception) {
                            null
                        }
                        append(date)
                    }
        } else {
            fragment.requireView().findViewById<TextView>(R.id.overview_contract_end_date)!!.setText(R.string.overview_no_contract)
        }

        // A usage without a value or total is left out; the other usages are still shown
        run {
            if (!details.averageServiceUsages.isNullOrEmpty()) {
                // Calendar.MONTH is zero-based, so January picks index 0; the months array needs
                // entries up to index 11 in calendar order, or this lookup throws.
                val month = fragment.requireContext().resources
                        .getStringArray(R.array.months)[Calendar.getInstance()[Calendar.MONTH]]
                fragment.requireView().findViewById<TextView>(R.id.overview_resources_title)!!.text =
                        fragment.getString(
                                R.string.overview_resources_title,
                                month.lowercase(Locale.getDefault())
                        )
                // Cleared first so a reload after a retry or a number change does not add bars to
                // the previous ones.
                fragment.requireView().findViewById<LinearLayout>(R.id.overview_resource_list)!!.removeAllViews()

                details.averageServiceUsages.forEach {
                    val value = it.value ?: return@forEach
                    // Even an unlimited usage (value -1) needs a total here, otherwise it is
                    // skipped before the unlimited branch is reached.
                    val max = it.total?.value ?: return@forEach

                    val resource = fragment.layoutInflater.inflate(
                            R.layout.item_overview_resource,
                            fragment.requireView().findViewById<LinearLayout>(R.id.overview_resource_list),
                            false
                    )
                    val title = resource.findViewById<TextView>(R.id.overview_resource_label)
                    val valueText = resource.findViewById<TextView>(R.id.overview_resource_value)
                    val chart = resource.findViewById<HorizontalBarChart>(R.id.overview_resource_chart)

                    title!!.text = it.info

                    // -1 marks an unlimited resource: the bar gets the blue gradient and is filled
                    // completely instead of showing a ratio.
                    if (it.value == -1f) {
                        valueText!!.text = fragment.getString(R.string.overview_resource_unlimited)
                        chart!!.gradientStart = ContextCompat.getColor(chart.context, R.color.main_blue)
                        chart.gradientMiddle = ContextCompat.getColor(chart.context, R.color.main_blue_middle)
                        chart.gradientEnd = ContextCompat.getColor(chart.context, R.color.main_blue_light)
                        chart.invalidate()
                        chart.setProgress(1f, true)
                    } else {
                        // Shows "used / total unit", with only the appended part in regular font
                        // and light colour; priceFormat keeps at most two fraction digits, so
                        // 3.456 of 10.0 reads 3.46 / 10 followed by the unit.
                        valueText!!.text = SpannableStringBuilder(
                                OverviewFragment.priceFormat.format(value)
                        ).inSpans(
                                CustomTypefaceSpan(fragment.requireContext(), R.font.regular),
                                ForegroundColorSpan(ContextCompat.getColor(fragment.requireContext(), R.color.text_light))
                        ) {
                            append(
                                    " / ${OverviewFragment.priceFormat.format(max)} ${it.total?.unitOfMeasurement ?: ""}"
                            )
                        }
                        // Fraction of the bar to fill, e.g. 2.5 used of 10 gives 0.25.
                        chart!!.setProgress(value / max, true)
                    }

                    fragment.requireView().findViewById<LinearLayout>(R.id.overview_resource_list)!!.addView(resource)
                }

                fragment.requireView().findViewById<LinearLayout>(R.id.overview_resources_container)!!.show()
            } else {
                fragment.requireView().findViewById<LinearLayout>(R.id.overview_resources_container)!!.hide()
            }
        }

        // Each add-on becomes one inflated row showing only its info text; the row layout's root
        // must be a TextView, since the cast below throws otherwise and the load ends in the error
        // state.
        if (!details.averageAddonsUsages.isNullOrEmpty()) {
            fragment.requireView().findViewById<LinearLayout>(R.id.overview_active_add_ons_list)!!.removeAllViews()

            for (addon in details.averageAddonsUsages) {
                val view = fragment.layoutInflater.inflate(
                        R.layout.item_overview_active_add_on,
                        fragment.requireView().findViewById<LinearLayout>(R.id.overview_active_add_ons_list),
                        false
                )
                (view as TextView).text = addon.info
                fragment.requireView().findViewById<LinearLayout>(R.id.overview_active_add_ons_list)!!.addView(view)
            }

            fragment.requireView().findViewById<MaterialCardView>(R.id.overview_active_add_ons_card)!!.show()
        } else {
            fragment.requireView().findViewById<MaterialCardView>(R.id.overview_active_add_ons_card)!!.hide()
        }

        // Shown only after every section was filled, so a failure anywhere keeps the screen's
        // content hidden.
        fragment.requireView().findViewById<LinearLayout>(R.id.overview_content)!!.show()
    }
}
