/*
 * Handles view clicks by running one screen action, chosen by the integer action code, on a target
 * object cast to the type that code expects. The longest branch reads the monthly and roaming
 * limit inputs, checks them and, if they pass, builds a service update request from the current
 * profile and saves it in a coroutine. The other branches accept an agreement, open the dialer,
 * check a chosen complaint number and move to the next step, start a download after a storage
 * permission check, dismiss a dialog, open web links or start the complaint screen. A target of
 * the wrong type for its code throws ClassCastException.
 */
package app.ui.listeners

import account.SupportFragment
import app.ui.spinner.FilterableSpinnerAdapter
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.ViewFlipper
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.callbacks.adminServicesSaveCoroutine
import ui.acceptAgreement
import app.callbacks.AppUpdateActivity
import app.core2.Analytics
import com.zenratro.core.form.FormRadioButtonElement
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.launch
import rs.mts.biz.R
import rs.mts.biz.domain.dto.request.AdditionalServiceUpdateRequest
import rs.mts.biz.ui.AdminAdditionalServicesActivity
import rs.mts.biz.ui.AgreementActivity
import rs.mts.biz.ui.CardBlockActivity
import rs.mts.biz.ui.ComplaintActivity
import rs.mts.biz.ui.ListingActivity
import rs.mts.biz.ui.PrivacySettingsActivity
import rs.mts.biz.ui.widget.CustomRadioButton
import rs.mts.biz.ui.widget.ProgressIndicator
import views.isVisible
import kotlin.math.min

/**
 * Any action code without its own branch treats the target as a SupportFragment.
 */
class ActivityClickListener(val target: Any,
                            val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> FormRadioButtonElement.onClick(target as FormRadioButtonElement, view)
            1 -> {
                val activity = target as AdminAdditionalServicesActivity
                var monthLimit: Int? = null
                var roamingLimit: Int? = null
                val servicesData = activity.servicesData
                // Only the overall limit entry and, while its section is visible, the roaming
                // limit entry are kept, and each is changed in place. An entry whose input is not
                // an integer is dropped and leaves its local limit null, which the checks below
                // report.
                val limitsToEdit = servicesData?.limits?.mapNotNull {
                    when {
                        it.isOverallTrafficLimitService -> {
                            if (activity.findViewById<CustomRadioButton>(R.id.additional_services_admin_limit_month_unlimited).isChecked) {
                                // Unlimited is stored as 9_999_999. That value is also the cap for
                                // typed numbers, so 12000000 becomes 9999999.
                                it.limit = 9_999_999
                                monthLimit = 9_999_999
                            } else {
                                val value = activity.findViewById<TextInputEditText>(R.id.additional_services_admin_limit_month_input).text?.toString()?.toIntOrNull() ?: return@mapNotNull null
                                val corrected = min(value, 9_999_999)
                                it.limit = corrected
                                monthLimit = corrected
                            }
                            it
                        }
                        it.isRoamingTrafficLimitService -> {
                            // While the roaming section is hidden, the roaming entry is left out
                            // of the request and roamingLimit stays null.
                            if (activity.findViewById<LinearLayout>(R.id.additional_services_admin_limit_roaming_limited_container).isVisible()) {
                                if (activity.findViewById<CustomRadioButton>(R.id.additional_services_admin_limit_roaming_unlimited).isChecked) {
                                    it.limit = 9_999_999
                                    roamingLimit = 9_999_999
                                } else {
                                    val value = activity.findViewById<TextInputEditText>(R.id.additional_services_admin_limit_roaming_input).text?.toString()?.toIntOrNull() ?: return@mapNotNull null
                                    val corrected = min(value, 9_999_999)
                                    it.limit = corrected
                                    roamingLimit = corrected
                                }
                                it
                            } else return@mapNotNull null
                        }
                        else -> return@mapNotNull null
                    }
                } ?: emptyList()
                // These are copied into vals because the vars are changed inside the lambda, and
                // the checks below need stable values for smart casts.
                val currentMonthLimit = monthLimit
                val currentRoamingLimit = roamingLimit

                var areLimitsSubmittable: Boolean
                val textInputLayout = activity.findViewById<TextInputLayout>(R.id.additional_services_admin_limit_month_layout)
                // A null month limit means the field was empty or held no integer. The error text
                // picks between the two by whether any text was typed.
                if (currentMonthLimit == null) {
                    textInputLayout.error = activity.getString(if ((activity.findViewById<TextInputEditText>(R.id.additional_services_admin_limit_month_input).text?.length ?: 0) > 0) R.string.additional_services_limit_number_only else R.string.global_required_field)
                    areLimitsSubmittable = false
                } else if (currentMonthLimit >= 500) {
                    textInputLayout.isErrorEnabled = false
                    areLimitsSubmittable = true
                } else {
                    textInputLayout.error = activity.getString(R.string.additional_services_limit_min, 500)
                    areLimitsSubmittable = false
                }
                // Roaming checks run only while the roaming section is visible. They can only set
                // submittability to false, so a failed month check still blocks saving.
                if (activity.findViewById<LinearLayout>(R.id.additional_services_admin_limit_roaming_limited_container).isVisible()) {
                    val textInputLayout1 = activity.findViewById<TextInputLayout>(R.id.additional_services_admin_limit_roaming_layout)
                    when {
                        currentRoamingLimit == null -> {
                            textInputLayout1.error = activity.getString(if ((activity.findViewById<TextInputEditText>(R.id.additional_services_admin_limit_roaming_input).text?.length ?: 0) > 0) R.string.additional_services_limit_number_only else R.string.global_required_field)
                            areLimitsSubmittable = false
                        }
                        currentRoamingLimit < 500 -> {
                            textInputLayout1.error = activity.getString(R.string.additional_services_limit_min, 500)
                            areLimitsSubmittable = false
                        }
                        // Roaming may not exceed the month limit: month 1000 with roaming 1500
                        // fails, and roaming 1000 passes. A null month limit counts as 0 here.
                        currentRoamingLimit > (currentMonthLimit ?: 0) -> {
                            textInputLayout1.error = activity.getString(R.string.additional_services_limit_roaming_min)
                            areLimitsSubmittable = false
                        }
                        else -> textInputLayout1.isErrorEnabled = false
                    }
                }
                if (areLimitsSubmittable) {
                    // Without a current profile nothing is saved, even when the limits pass.
                    activity.servicesData?.currentProfile?.let { currentProfile ->
                        val listOfCoreAndActiveAdditionalServices = ArrayList<String>().apply {
                            // Codes of active core services come first, then those of active
                            // additional services. Inactive services and services without a code
                            // are left out.
                            currentProfile.coreServices?.forEach {
                                if (it.isActive) it.code?.let { add(it) }
                            }
                            currentProfile.additionalServices?.forEach {
                                if (it.isActive) it.code?.let { add(it) }
                            }
                        }
                        val additionalServiceUpdateRequest = AdditionalServiceUpdateRequest(
                                currentProfile.code,
                                listOfCoreAndActiveAdditionalServices,
                                limitsToEdit
                        )
                        // The save runs in the activity's lifecycle scope, so it is cancelled when
                        // the activity is destroyed.
                        activity.lifecycleScope.launch { activity.adminServicesSaveCoroutine(additionalServiceUpdateRequest) }
                    }
                }
            }
            2 -> {
                val activity = target as AgreementActivity
                activity.lifecycleScope.launch { activity.acceptAgreement() }
            }
            3 -> {
                val activity = target as CardBlockActivity
                val phone = "0800 555 555".replace(" ", "")
                // A failure to start the dialer, such as no app handling ACTION_DIAL, is ignored,
                // and the analytics event is logged either way.
                try {
                    activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
                } catch (ignore: Exception) {}
                Analytics.instance.logEvent("call_deactivation_number", null)
            }
            4 -> {
                val activity = target as ComplaintActivity
                // The typed text is matched through the field's adapter. The result, even when
                // null, is stored as the complaint number before it is checked.
                val match = activity.findViewById<MaterialAutoCompleteTextView>(R.id.complaint_number_input).text?.toString().let { (activity.findViewById<MaterialAutoCompleteTextView>(R.id.complaint_number_input).adapter as FilterableSpinnerAdapter).findMatch(it) }.also { activity.complaintNumber = it }
                when (match) {
                    null -> activity.findViewById<TextInputLayout>(R.id.complaint_number_input_layout).error = activity.getString(R.string.complaint_phone_number_required)
                    else -> {
                        activity.findViewById<TextInputLayout>(R.id.complaint_number_input_layout).isErrorEnabled = false
                        // A match moves the flipper to its next page and sets the step indicator's
                        // progress to 1.
                        activity.findViewById<ViewFlipper>(R.id.complaint_flipper).showNext()
                        activity.findViewById<ProgressIndicator>(R.id.complaint_indicator).setProgress(1f, true)
                    }
                }
            }
            5 -> {
                val activity = target as ListingActivity
                // Below Android Q, the storage permission is requested with request code 1 if it
                // is missing, and the download does not start on this click. On Q and later the
                // download starts directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
                } else {
                    activity.startDownload()
                }
            }
            6 -> {
                val dialog = target as AlertDialog
                dialog.dismiss()
            }
            7 -> {
                val activity = target as PrivacySettingsActivity
                val url = activity.policyDescription
                // A null or empty policy link does nothing. A link that no app can open is
                // ignored.
                if (!TextUtils.isEmpty(url)) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(url)
                        activity.startActivity(intent)
                    } catch (ignore: Exception) {}
                }
            }
            8 -> {
                val activity = target as AppUpdateActivity
                val url = "https://play.google.com/store/apps/details?id=rs.mts.biz"
                if (!TextUtils.isEmpty(url)) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(url)
                        // If no app can show the store page, the error is ignored.
                        activity.startActivity(intent)
                    } catch (ignore: Exception) {}
                }
            }
            else -> {
                val fragment = target as SupportFragment
                // The complaint screen is started from the fragment's own context.
                fragment.startActivity(Intent(fragment.requireContext(), ComplaintActivity::class.java))
            }
        }
    }
}
