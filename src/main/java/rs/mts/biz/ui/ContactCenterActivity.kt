/*
 * Shows the contact-centre screen. It fills two phone-number labels in code and attaches click
 * handlers to five views, each built from ContactLinkClickListener or ContactCallClickListener
 * plus an index that tells that listener which action to take. The toolbar Up arrow closes the
 * screen.
 */
package rs.mts.biz.ui

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import app.callbacks.BaseActivity
import app.callbacks.ContactCallClickListener
import app.callbacks.ContactLinkClickListener
import com.google.android.material.appbar.MaterialToolbar
import rs.mts.biz.R

class ContactCenterActivity : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_contact_center)
    setSupportActionBar(findViewById<MaterialToolbar>(R.id.contact_center_toolbar))

    // The displayed numbers are set here in code, overriding whatever the layout defines.
    findViewById<TextView>(R.id.contact_center_local_number).text = "0800 000 111"
    findViewById<TextView>(R.id.contact_center_local_number).setOnClickListener(ContactLinkClickListener(this, 0))
    findViewById<TextView>(R.id.contact_center_foreign_number).text = "+381 00000"
    findViewById<TextView>(R.id.contact_center_foreign_number).setOnClickListener(ContactCallClickListener(this, 0))
    // Each handler takes the activity and an index, and the same index can appear with both
    // listener classes.
    findViewById<TextView>(R.id.contact_center_contact_us).setOnClickListener(ContactLinkClickListener(this, 1))
    findViewById<TextView>(R.id.contact_center_website).setOnClickListener(ContactCallClickListener(this, 1))
    findViewById<TextView>(R.id.contact_center_sales_points).setOnClickListener(ContactLinkClickListener(this, 2))
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // Up finishes this activity directly; every other menu item goes to the base implementation.
    if (item.itemId == android.R.id.home) {
      finish()
      return true
    }
    return super.onOptionsItemSelected(item)
  }
}
