/*
 * Runs a multi-step complaint form: the user picks a number, category, subcategory and
 * description, then gives a contact phone and email. The form's state is mirrored into public
 * fields that the text watchers here and the click listeners and loaders built here write to.
 * onCreate wires the inputs and launches ComplaintDataLoader; the companion functions then fill
 * the dropdowns (bindNumbersAndCategories, bindSubCategories), start the follow-up subcategory
 * load and submission in lifecycleScope, and recompute which buttons are enabled. A ViewFlipper
 * holds the steps, and Back walks to the previous step before it leaves the screen.
 */
package rs.mts.biz.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ViewFlipper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.callbacks.TargetClickListener
import app.callbacks.BaseActivity
import app.callbacks.ComplaintDataLoader
import app.callbacks.ComplaintItemClickListener
import app.callbacks.ComplaintNumberFocusListener
import app.callbacks.ComplaintSender
import app.callbacks.SubCategoriesLoader
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.core2.SessionPrefs
import errors.PhoneFormatter
import kotlinx.coroutines.launch
import app.ui.listeners.ActivityClickListener
import model.MsisdnHolder
import rs.mts.biz.R
import rs.mts.biz.domain.dto.ComplaintCategoriesResponse
import rs.mts.biz.domain.dto.ComplaintNumbersResponse
import rs.mts.biz.domain.dto.request.ComplaintRequest
import rs.mts.biz.ui.widget.ProgressIndicator
import app.ui.spinner.FilterableSpinnerAdapter
import views.ViewUtils

class ComplaintActivity : BaseActivity() {

  @JvmField var complaintNumber: String? = null
  @JvmField var category: String? = null
  @JvmField var subCategory: String? = null
  @JvmField var description: String? = null
  @JvmField var contactPhone: String? = null
  @JvmField var email: String? = null
  @JvmField var customerId: String? = null
  @JvmField var categoryLabel: String? = null
  @JvmField var subCategoryLabel: String? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_complaints)
    setSupportActionBar(findViewById<MaterialToolbar>(R.id.complaint_toolbar))

    // Starts disabled and only turns on when updateNextButton finds all four first-step values
    // present.
    findViewById<FloatingActionButton>(R.id.complaint_next_step).isEnabled = false
    findViewById<FloatingActionButton>(R.id.complaint_next_step).setOnClickListener(ActivityClickListener(this, 4))

    findViewById<TextInputEditText>(R.id.complaint_description).addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
      override fun afterTextChanged(editable: Editable?) {
        // Text is read back from the view on every edit, so clearing the field stores an empty
        // string, which updateNextButton treats the same as null.
        description = findViewById<TextInputEditText>(R.id.complaint_description).text?.toString()
        updateNextButton()
      }
    })

    findViewById<TextInputEditText>(R.id.complaint_contact_phone).addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
      override fun afterTextChanged(editable: Editable?) {
        contactPhone = findViewById<TextInputEditText>(R.id.complaint_contact_phone).text?.toString()
        // Contact edits re-check the send button, not the next button, because phone and email
        // belong to the later step.
        updateSendButton(this@ComplaintActivity)
      }
    })

    findViewById<TextInputEditText>(R.id.complaint_email).addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
      override fun afterTextChanged(editable: Editable?) {
        email = findViewById<TextInputEditText>(R.id.complaint_email).text?.toString()
        updateSendButton(this@ComplaintActivity)
      }
    })

    // Stays disabled until updateSendButton sees both a contact phone and an email.
    findViewById<MaterialButton>(R.id.complaint_send).isEnabled = false
    findViewById<MaterialButton>(R.id.complaint_send).setOnClickListener(TargetClickListener(this, 2))

    // lifecycleScope cancels this load if the activity is destroyed before it finishes.
    lifecycleScope.launch {
      ComplaintDataLoader(this@ComplaintActivity).load(this)
    }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // The toolbar Up arrow closes the whole screen at once, unlike the Back key, which steps back
    // through the flipper first.
    if (item.itemId == android.R.id.home) {
      finish()
      return true
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onBackPressed() {
    // Progress is set before going back. For example, with 3 children and child 1 shown, it
    // becomes 1 + 2/3 ≈ 1.67, and then child 0 is displayed.
    if (findViewById<ViewFlipper>(R.id.complaint_flipper).displayedChild > 0) {
      findViewById<ProgressIndicator>(R.id.complaint_indicator).setProgress(findViewById<ViewFlipper>(R.id.complaint_flipper).displayedChild.toFloat() + (2f / findViewById<ViewFlipper>(R.id.complaint_flipper).childCount), true)
      findViewById<ViewFlipper>(R.id.complaint_flipper).showPrevious()
    } else {
      super.onBackPressed()
    }
  }

  fun updateNextButton() {
    // Enabled only when number, category, subcategory and description are all non-empty, so
    // changing any of them must be followed by a call here.
    findViewById<FloatingActionButton>(R.id.complaint_next_step).isEnabled = !complaintNumber.isNullOrEmpty() && !category.isNullOrEmpty() && !subCategory.isNullOrEmpty() && !description.isNullOrEmpty()
  }

  companion object {
    /**
     * reset is passed through to SubCategoriesLoader unchanged and defaults to false.
     */
    fun loadComplaintData(activity: ComplaintActivity, selectedTariff: String, reset: Boolean = false) {
      activity.lifecycleScope.launch {
        SubCategoriesLoader(activity, selectedTariff, reset).load(this)
      }
    }

    fun submitComplaint(activity: ComplaintActivity, request: ComplaintRequest) {
      activity.lifecycleScope.launch {
        ComplaintSender(activity, request).send(this)
      }
    }

    fun bindNumbersAndCategories(activity: ComplaintActivity, numbersResponse: ComplaintNumbersResponse, categoriesResponse: ComplaintCategoriesResponse) {
      // The customer ids and the numbers both come from ticketSelections, and later code looks up
      // an id by a number's index in allNumbers. If ticketSelections is null, both lists are
      // empty.
      val allCustomerIds = numbersResponse.ticketSelections?.mapNotNull { it.customerId } ?: emptyList()
      val allNumbers = numbersResponse.ticketSelections?.mapNotNull { it.subscriptionBaseData?.subscriberIdentity } ?: emptyList()
      // Falls back to the raw number when the formatter returns null. The raw list stays the
      // stored value and the formatted list is what the user sees.
      val translatedNumbers = allNumbers.map { number -> PhoneFormatter.format(number) ?: number }
      val adapter = FilterableSpinnerAdapter(allNumbers, translatedNumbers)
      activity.findViewById<MaterialAutoCompleteTextView>(R.id.complaint_number_input).setAdapter(adapter)
      activity.findViewById<MaterialAutoCompleteTextView>(R.id.complaint_number_input).setOnItemClickListener(ComplaintItemClickListener(activity, allCustomerIds, allNumbers, 0))
      activity.findViewById<MaterialAutoCompleteTextView>(R.id.complaint_number_input).setOnFocusChangeListener(ComplaintNumberFocusListener(activity, adapter))

      // With exactly one number it is chosen automatically and its input is hidden. Zero or
      // several numbers take the else branch.
      if (allNumbers.size == 1) {
        activity.complaintNumber = allNumbers[0]
        activity.customerId = allCustomerIds[0]
        activity.findViewById<MaterialAutoCompleteTextView>(R.id.complaint_number_input).setText(translatedNumbers[0])
        ViewUtils.hide(activity.findViewById<TextInputLayout>(R.id.complaint_number_input_layout))
      } else {
        // Preselect the entry matching the stored session, if any
        val currentNumber = SessionPrefs.sharedPreferences.getString("currentNumber", null)
        val currentTariff = SessionPrefs.sharedPreferences.getString("currentTariff", null)
        // Preselection happens only when both a stored number and a stored tariff exist. If the
        // stored number is not in the list, find returns null and complaintNumber is cleared.
        val persistedNumber = if (currentNumber != null) MsisdnHolder(currentNumber, currentTariff) else null
        persistedNumber?.tariff?.let { tariff ->
          activity.complaintNumber = allNumbers.find { it == persistedNumber.number }
          activity.complaintNumber?.let { cn ->
            activity.customerId = allCustomerIds[allNumbers.indexOf(cn)]
            activity.findViewById<MaterialAutoCompleteTextView>(R.id.complaint_number_input).setText(PhoneFormatter.format(cn))
          }
        }
      }

      // Codes are what the listener stores and names are what the dropdown shows, paired by
      // position.
      val categoryCodes = categoriesResponse.ticketCategories?.mapNotNull { it.code } ?: emptyList()
      val categoryNames = categoriesResponse.ticketCategories?.mapNotNull { it.displayName } ?: emptyList()
      activity.findViewById<MaterialAutoCompleteTextView>(R.id.complaint_number_category).setAdapter(ArrayAdapter(activity, R.layout.item_spinner_dropdown, categoryNames))
      activity.findViewById<MaterialAutoCompleteTextView>(R.id.complaint_number_category).setOnItemClickListener(ComplaintItemClickListener(activity, categoryCodes, categoryNames, 1))

      // The subcategory and description inputs stay hidden until later steps reveal them. The
      // content area is shown only once the numbers and categories are bound.
      ViewUtils.hide(activity.findViewById<ConstraintLayout>(R.id.complaint_number_sub_category_container))
      ViewUtils.hide(activity.findViewById<TextInputLayout>(R.id.complaint_description_layout))
      ViewUtils.show(activity.findViewById<LinearLayout>(R.id.complaints_content))
    }

    fun updateSendButton(activity: ComplaintActivity) {
      // Both contact fields must be non-empty; their format is not checked here.
      activity.findViewById<MaterialButton>(R.id.complaint_send).isEnabled = !activity.contactPhone.isNullOrEmpty() && !activity.email.isNullOrEmpty()
    }

    /**
     * Fills the subcategory dropdown with codes and display names paired by position, just as the
     * category binding does.
     */
    fun bindSubCategories(activity: ComplaintActivity, subCategories: ComplaintCategoriesResponse) {
      val allCodes = subCategories.ticketCategories?.mapNotNull { it.code } ?: emptyList()
      val allNames = subCategories.ticketCategories?.mapNotNull { it.displayName } ?: emptyList()
      activity.findViewById<MaterialAutoCompleteTextView>(R.id.complaint_number_sub_category).setAdapter(ArrayAdapter(activity, R.layout.item_spinner_dropdown, allNames))
      activity.findViewById<MaterialAutoCompleteTextView>(R.id.complaint_number_sub_category).setOnItemClickListener(ComplaintItemClickListener(activity, allCodes, allNames, 2))
      // The overlay is removed and the real subcategory input is shown only once subcategories
      // have arrived.
      ViewUtils.hide(activity.findViewById<View>(R.id.complaint_number_sub_category_overlay))
      ViewUtils.show(activity.findViewById<TextInputLayout>(R.id.complaint_number_sub_category_layout))
    }
  }
}
