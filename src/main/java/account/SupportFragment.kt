package account

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import com.google.android.material.card.MaterialCardView
import app.core2.Analytics
import app.core2.SessionPrefs
import rs.mts.biz.R
import views.hide
import views.show

/**
 * Support links. The admin card shows a KAM email when one is saved, otherwise a meeting link;
 * non-admins do not see the card.
 */
class SupportFragment : Fragment() {

    companion object {
        const val defaultCode = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.fragment_support, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.support_contact_center)!!.setOnClickListener {
            // ACTION_DIAL only fills in the dialer and does not place the call, so no call
            // permission is needed.
            startActivity(Intent().setAction(Intent.ACTION_DIAL).setData("tel:000".toUri()))
        }

        if (SessionPrefs.sharedPreferences.getBoolean("admin", false)) {
            val email = SessionPrefs.sharedPreferences.getString("kamAddress", null)

            // An empty saved address counts as none and shows the meeting link instead.
            if (!email.isNullOrEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.support_kam_container)!!.show()
                requireView().findViewById<TextView>(R.id.support_kam_email)!!.setText(email)
                requireView().findViewById<TextView>(R.id.support_kam_email)!!.setOnClickListener {
                    try {
                        // startActivity throws ActivityNotFoundException when no app handles the
                        // intent. The user gets a toast instead of a crash.
                        startActivity(Intent(Intent.ACTION_SENDTO, "mailto:$email".toUri()))
                    } catch (e: Exception) {
                        Toast.makeText(requireContext(), R.string.error_generic, Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                requireView().findViewById<TextView>(R.id.support_meeting)!!.show()
                requireView().findViewById<TextView>(R.id.support_meeting)!!.setOnClickListener {
                    try {
                        startActivity(
                                Intent(Intent.ACTION_VIEW).also {
                                    it.data = "https://cal.com/example-user".toUri()
                                }
                        )
                    } catch (e: Exception) {
                        Toast.makeText(requireContext(), R.string.error_generic, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        } else {
            requireView().findViewById<MaterialCardView>(R.id.support_admin_card)!!.hide()
        }

        requireView().findViewById<TextView>(R.id.support_complaints)!!.setOnClickListener {
            try {
                startActivity(
                        Intent(Intent.ACTION_VIEW).also {
                            it.data = "https://docs.google.com/forms/d/e/FORM_ID/viewform".toUri()
                        }
                )
            } catch (e: Exception) {
                Toast.makeText(requireContext(), R.string.error_generic, Toast.LENGTH_SHORT).show()
            }
        }

        requireView().findViewById<TextView>(R.id.support_faq)!!.setOnClickListener {
            try {
                startActivity(
                        Intent(Intent.ACTION_VIEW).also {
                            it.data = "https://support.example/faq".toUri()
                        }
                )
            } catch (e: Exception) {
                Toast.makeText(requireContext(), R.string.error_generic, Toast.LENGTH_SHORT).show()
            }
        }

        // Same user_type mapping as the overview event: "admin", "not set" for adminPromo only,
        // otherwise "ordinary".
        Analytics.instance.logEvent(
                "support",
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
}
