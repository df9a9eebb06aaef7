/*
 * Lets the user pick one of the listed mobile service numbers and returns it to the calling
 * activity. Services come from MobileServiceViewModel's serviceLiveData, which onCreate creates
 * and loads once and then observes through a TaskHandler. PhoneNumberAdapter shows the list and is
 * given this activity, which implements its ServiceSelectionListener. Search input goes to
 * PhoneNumberSearchWatcher. A choice is sent back as phoneNumber and tariff extras with RESULT_OK.
 */
package rs.mts.biz.ui

import app.ui.spinner.PhoneNumberAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.activity.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.BaseActivity
import app.callbacks.PhoneNumberSearchWatcher
import com.google.android.material.appbar.MaterialToolbar
import app.core2.Analytics
import app.core.TaskHandler
import api.Resource
import rs.mts.biz.R
import rs.mts.biz.domain.dto.MobileService
import app.mobileservice.MobileServiceViewModel
import java.lang.ref.WeakReference

class PhoneNumberPickActivity : BaseActivity(), PhoneNumberAdapter.ServiceSelectionListener {

    companion object {
        const val NO_FLAGS = 0
    }

    /**
     * subscriberIdentity becomes the phoneNumber extra and productName the tariff extra. setResult
     * comes before finish, so the caller receives them.
     */
    override fun onNumberChosen(service: MobileService) {
        Intent().apply {
            putExtra("phoneNumber", service.subscriberIdentity)
            putExtra("tariff", service.productName)
            setResult(Activity.RESULT_OK, this)
        }

        Analytics.instance.logEvent("choose_number", null)
        finish()
    }

    override fun onRetryRequested() {
        // After a loaded page this moves to the next one; after a failed load the same page is
        // fetched again.
        if (viewModel.value.serviceLiveData?.value is Resource.Success) viewModel.value.page = viewModel.value.page + 1
        // Example: page 3 loaded successfully, so page becomes 4 and is requested; had page 3
        // failed, page 3 is requested again.
        viewModel.value.loadMobileServiceData()
    }

    /**
     * viewModels() scopes the view model to this activity, so it survives configuration changes;
     * every access goes through the Lazy's value.
     */
    private val viewModel: Lazy<MobileServiceViewModel> = viewModels()

    fun getViewModel() = viewModel.value

    lateinit var phoneNumberAdapter: PhoneNumberAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_phone_number_pick)

        findViewById<MaterialToolbar>(R.id.phone_picker_toolbar).also { toolbar ->
            setSupportActionBar(toolbar)
            supportActionBar?.let { bar ->
                bar.setDisplayShowTitleEnabled(false)
            }
        }

        // The adapter holds the activity only through a WeakReference.
        phoneNumberAdapter = PhoneNumberAdapter(WeakReference(this))

        findViewById<RecyclerView>(R.id.phone_picker_list).also { recyclerView ->
            recyclerView.adapter = phoneNumberAdapter
        }

        findViewById<EditText>(R.id.phone_picker_search_input).also { searchInput ->
            searchInput.context.getSystemService(Context.INPUT_METHOD_SERVICE)?.let { imm ->
                (imm as InputMethodManager).showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT)
            }
        }.addTextChangedListener(PhoneNumberSearchWatcher(this))

        // serviceLiveData is null only while the view model is new, so data is loaded once and a
        // recreated activity reuses what is already there.
        if (viewModel.value.serviceLiveData == null) {
            viewModel.value.serviceLiveData = MutableLiveData()
            viewModel.value.loadMobileServiceData()
        }
        // The observer is attached on every creation with this activity as lifecycle owner, so it
        // is removed when the activity is destroyed. The !! holds because the value was set above
        // or during an earlier creation.
        viewModel.value.serviceLiveData!!.observe(this, TaskHandler(this, 9))
    }
    
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
      // Up finishes without setResult, so the caller receives RESULT_CANCELED and no extras.
      if (item.itemId == android.R.id.home) {
        finish()
        return true
      }
      return super.onOptionsItemSelected(item)
    }
}
