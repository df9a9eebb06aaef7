/*
 * Sets up the support screen's contact, complaint and FAQ rows and its admin-only section, then
 * logs a support analytics event. Admins with a non-empty stored kamAddress see that email, and a
 * click on it goes to a listener that carries the address. Admins without an address get the
 * meeting row instead. Non-admins lose the admin card entirely.
 */
package account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.card.MaterialCardView
import app.core2.Analytics
import app.core2.SessionPrefs
import app.callbacks.PayloadClickListener
import app.ui.listeners.ActivityClickListener
import rs.mts.biz.R
import views.hide
import views.show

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
        requireView().findViewById<TextView>(R.id.support_contact_center)!!.setOnClickListener(ContactClickListener(this, 0))

        // The admin flag and kamAddress are read from SessionPrefs on each view creation, so
        // changes appear the next time the view is built.
        if (SessionPrefs.sharedPreferences.getBoolean("admin", false)) {
            val email = SessionPrefs.sharedPreferences.getString("kamAddress", null)

            if (!email.isNullOrEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.support_kam_container)!!.show()
                requireView().findViewById<TextView>(R.id.support_kam_email)!!.setText(email)
                // The email itself is handed to PayloadClickListener together with code 4.
                requireView().findViewById<TextView>(R.id.support_kam_email)!!.setOnClickListener(PayloadClickListener(this, email, 4))
            } else {
                // Without an address the meeting row is shown in place of the email row.
                requireView().findViewById<TextView>(R.id.support_meeting)!!.show()
                requireView().findViewById<TextView>(R.id.support_meeting)!!.setOnClickListener(ContactClickListener(this, 2))
            }
        } else {
            requireView().findViewById<MaterialCardView>(R.id.support_admin_card)!!.hide()
        }

        requireView().findViewById<TextView>(R.id.support_complaints)!!.setOnClickListener(ActivityClickListener(this, 9))

        requireView().findViewById<TextView>(R.id.support_faq)!!.setOnClickListener(ContactClickListener(this, 1))

        // Same user_type rule as the overview event: admin, else "not set" when adminPromo is set,
        // else ordinary.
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
