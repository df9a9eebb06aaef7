/*
 * Shows the account overview for one selected phone number and wires its actions. On view creation
 * it reads the admin flag and sets the listeners. It then either restores the last number and
 * tariff from SessionPrefs and loads the details, or opens the number picker with request code 1.
 * Results from the picker (1) and from card blocking (2) come back through onActivityResult and
 * can end in loadData, which runs DetailsBinder in the view's lifecycle scope. phoneNumber is the
 * state shared with DetailsBinder.
 */
package account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.core2.Analytics
import app.core2.SessionPrefs
import errors.PhoneFormatter
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import model.MsisdnHolder
import rs.mts.biz.R
import rs.mts.biz.ui.CardBlockActivity
import rs.mts.biz.ui.PhoneNumberPickActivity
import views.clearState
import views.hide
import views.showEmptyState
import views.showErrorState
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class OverviewFragment : Fragment() {
    
    companion object {
        /**
         * Shared with DetailsBinder for usage amounts: at most two fraction digits, trailing zeros
         * dropped and Serbian number symbols, so 10.0 prints as 10.
         */
        @JvmField val priceFormat = DecimalFormat("#.##", DecimalFormatSymbols(Locale("sr", "rs")))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @JvmField var isAdmin = false
    /**
     * Read by DetailsBinder as the number to request and passed to CardBlockActivity; empty until
     * restored from SessionPrefs or picked.
     */
    @JvmField var phoneNumber = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        isAdmin = SessionPrefs.sharedPreferences.getBoolean("admin", false)

        requireView().findViewById<TextView>(R.id.overview_additional_services).setOnClickListener(AdditionalServicesClickListener(this, 0))
        requireView().findViewById<TextView>(R.id.overview_listing).setOnClickListener(ListingClickListener(this, 0))
        // Card blocking and the number-pick button are set up only for admins; for everyone else
        // the block row, its divider and the button are hidden. Blocking opens CardBlockActivity
        // for the current number with request code 2.
        if (isAdmin) {
            requireView().findViewById<TextView>(R.id.overview_card_block).setOnClickListener {
                if (!isAdmin) {
                    startActivity(Intent(requireContext(), UnavailableActivity::class.java))
                } else {
                    startActivityForResult(Intent(requireContext(), CardBlockActivity::class.java).putExtra("phoneNumber", phoneNumber), 2)
                }
            }
            requireView().findViewById<FloatingActionButton>(R.id.overview_number_pick).setOnClickListener(ListingClickListener(this, 1))
        } else {
            requireView().findViewById<View>(R.id.overview_card_block_divider).hide()
            requireView().findViewById<TextView>(R.id.overview_card_block).hide()
            requireView().findViewById<FloatingActionButton>(R.id.overview_number_pick).hide()
        }

        val number = SessionPrefs.sharedPreferences.getString("currentNumber", null)
        val tariff = SessionPrefs.sharedPreferences.getString("currentTariff", null)
        // A stored tariff may be null; only a missing number counts as no selection.
        val current = number?.run { MsisdnHolder(this, tariff) }
        if (current != null) {
            phoneNumber = current.number
            requireView().findViewById<TextView>(R.id.overview_number).text = PhoneFormatter.format(phoneNumber)
            requireView().findViewById<TextView>(R.id.overview_tariff).text = current.tariff
            loadData()
        } else {
            // Without a stored number nothing is loaded yet; the picker's answer arrives in
            // onActivityResult as request code 1.
            startActivityForResult(
                Intent(requireContext(), PhoneNumberPickActivity::class.java), 1
            )
        }

        // user_type is admin when the admin flag is set, otherwise "not set" when adminPromo is
        // set, otherwise ordinary.
        Analytics.instance.logEvent(
            "overview",
            mapOf(
                "user_type" to
                if (SessionPrefs.sharedPreferences.getBoolean("admin", false)) {
                    "admin"
                } else {
                    if (SessionPrefs.sharedPreferences.getBoolean("adminPromo", false)) {
                        "not set"
                    } else {
                        "ordinary"
                    }
                }
            )
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater
            .inflate(R.layout.fragment_overview, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1 -> {
                // A cancelled or empty pick keeps whatever number is already shown and does not
                // reload; only when none is stored does the container show an empty state whose
                // action reopens the picker.
                if (resultCode != Activity.RESULT_OK || data == null) {
                    val number = SessionPrefs.sharedPreferences.getString("currentNumber", null)
                    val tariff = SessionPrefs.sharedPreferences.getString("currentTariff", null)
                    val current = number?.run { MsisdnHolder(this, tariff) }

                    if (current == null) {
                        requireView().findViewById<FrameLayout>(R.id.overview_container)!!.showEmptyState {
                            startActivityForResult(
                                Intent(requireContext(), PhoneNumberPickActivity::class.java), 1
                            )
                        }
                    }

                    return
                }

                // A result without a number is ignored and the screen stays unchanged; the picked
                // tariff may be null and is stored and shown as it is.
                val number = data.getStringExtra("phoneNumber") ?: return
                val tariff = data.getStringExtra("tariff")
                phoneNumber = number
                SessionPrefs.sharedPreferences.edit()
                        .putString("currentNumber", number)
                        .putString("currentTariff", tariff)
                        .apply()

                requireView().findViewById<TextView>(R.id.overview_number)!!.text = PhoneFormatter.format(number)
                requireView().findViewById<TextView>(R.id.overview_tariff)!!.text = tariff
                // Jumps to the top so the reloaded details start in view.
                requireView().findViewById<NestedScrollView>(R.id.overview_scroll)!!
                    .fullScroll(View.FOCUS_UP)
            }
            // After card blocking only an OK result reloads, which refreshes the blocked label;
            // any other request code is ignored.
            2 -> {
                if (resultCode != Activity.RESULT_OK) {
                    return
                }
            }
            else -> return
        }

        loadData()
    }

    /**
     * Launches each load in viewLifecycleOwner's scope, so it is cancelled when the view is
     * destroyed; coroutineScope makes any failure inside bind arrive here as an exception.
     */
    fun loadData() {
        requireView().findViewById<FrameLayout>(R.id.overview_container)!!.clearState()

        viewLifecycleOwner.lifecycleScope.launch {
            try {
                coroutineScope {
                    DetailsBinder(this@OverviewFragment).bind()
                }
            } catch (ex: Exception) {
                // ensureActive rethrows when the coroutine was cancelled, so a load cut off by
                // view destruction touches no views; other failures hide the progress bar and show
                // an error state that retries through RetryLoadAction.
                ensureActive()
                requireView().findViewById<ProgressBar>(R.id.overview_progress)!!.hide()
                requireView().findViewById<FrameLayout>(R.id.overview_container)!!.showErrorState(RetryLoadAction(this@OverviewFragment))
            }
        }
    }
}
