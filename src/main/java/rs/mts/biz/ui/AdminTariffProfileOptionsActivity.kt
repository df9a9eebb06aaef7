/*
 * Builds a checkbox list of a tariff profile's core and additional services from a TariffProfile
 * passed in the intent under "profile", and finishes at once if that extra is missing. Each row is
 * inflated into tariff_options_list and recorded in two maps keyed by service code. Editable rows
 * get an AdditionalServiceCheckListener, which also receives the first service in the same list
 * that depends on that row. The apply button gets a PayloadClickListener carrying the whole
 * profile. Both maps live as long as the activity and are cleared in onDestroy.
 */
package rs.mts.biz.ui

import android.os.Bundle
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.TextView
import androidx.collection.ArrayMap
import app.callbacks.PayloadClickListener
import app.callbacks.AdditionalServiceCheckListener
import app.callbacks.BaseActivity
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import rs.mts.biz.R
import rs.mts.biz.domain.dto.TariffProfile
import rs.mts.biz.ui.widget.CustomCheckBox

class AdminTariffProfileOptionsActivity: BaseActivity() {
    companion object {
        const val INITIAL_SELECTION = 0
    }

    /**
     * Filled only by addOption, keyed by service code; a later service with the same code
     * overwrites the earlier entry, so only the last checkbox for each code stays reachable here.
     */
    val checkBoxes: ArrayMap<String, CustomCheckBox> = ArrayMap<String, CustomCheckBox>()
    val services: ArrayMap<String, TariffProfile.AdditionalService> = ArrayMap<String, TariffProfile.AdditionalService>()

    override fun onDestroy() {
        // Clearing before super.onDestroy drops the maps' references to the inflated checkboxes.
        services.clear()
        checkBoxes.clear()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_tarriff_profile_options)
        findViewById<MaterialToolbar>(R.id.tariff_options_toolbar).apply(::setToolbar)
        // Without a profile the activity finishes, and return leaves onCreate, so no rows or
        // listeners are created.
        val profile = intent.getParcelableExtra<TariffProfile>("profile")
            ?: run {
                finish()
                return
            }
        supportActionBar?.title = profile.displayName
        findViewById<MaterialButton>(R.id.tariff_options_apply).apply { setOnClickListener(PayloadClickListener(
            profile, this@AdminTariffProfileOptionsActivity, 0)) }
        // Each option is paired with the first service in the same list that depends on it
        profile.coreServices?.forEach { service: TariffProfile.AdditionalService ->
            addOption(
                service,
                profile.coreServices?.firstOrNull { incompatible: TariffProfile.AdditionalService ->
                    incompatible.dependsOn == service.code
                }
            )
        }
        // A null coreServices was skipped by the safe-call forEach above; here a null or empty
        // additional list adds neither a header nor rows.
        val additionalServices = profile.additionalServices
        if (!additionalServices.isNullOrEmpty()) {
            // The list is passed as parent with attachToRoot false so layout params resolve, then
            // the view is added explicitly.
            findViewById<LinearLayout>(R.id.tariff_options_list).addView(layoutInflater.inflate(R.layout.item_tarrif_option_section, findViewById<LinearLayout>(R.id.tariff_options_list), false).apply {
                // The cast assumes the section layout's root is a TextView; any other root throws
                // ClassCastException.
                this as TextView
                text = getString(R.string.tariff_options_additional)
            })
            // The dependent search covers only additionalServices, so a dependent listed among
            // core services is not matched here.
            additionalServices.forEach { service: TariffProfile.AdditionalService ->
                addOption(
                    service,
                    additionalServices.firstOrNull { incompatible: TariffProfile.AdditionalService ->
                        incompatible.dependsOn == service.code
                    }
                )
            }
        }
    }

    /**
     * Inflates one checkbox row, fills it from service, registers it in both maps and, if
     * editable, wires the check listener with the paired dependent, which may be null.
     */
    private fun addOption(service: TariffProfile.AdditionalService, incompatible: TariffProfile.AdditionalService?) {
        findViewById<LinearLayout>(R.id.tariff_options_list).addView(layoutInflater.inflate(R.layout.item_tarrif_option, findViewById<LinearLayout>(R.id.tariff_options_list), false).apply {
            this as CustomCheckBox
            val code = service.code
            text = service.displayName
            isChecked = service.isActive
            // A status of "N/A" or "Active disabled" disables the row; any other value, such as
            // "Active", leaves it enabled.
            isEnabled = service.status != "N/A" && service.status != "Active disabled"
            // Rows are registered whether or not they are enabled.
            checkBoxes[code] = this
            services[code] = service
            // Disabled rows get no listener, so their state never reaches
            // AdditionalServiceCheckListener.
            if (isEnabled) {
                setOnCheckedChangeListener(AdditionalServiceCheckListener(service, incompatible, this@AdminTariffProfileOptionsActivity))
            }
        })
    }

    /**
     * The toolbar's home (up) button closes the screen; other items go to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when(item.itemId) {
        android.R.id.home -> {
            finish()
            true
        } else -> super.onOptionsItemSelected(item)
    }
}
