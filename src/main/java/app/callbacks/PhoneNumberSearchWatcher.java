/*
 * Drives the phone number search from the picker's text field. After each edit it clears the error
 * area and cancels any running search job. For queries longer than two characters it starts a
 * debounced query in the view model scope, and an emptied field resets the query to null. Only
 * afterTextChanged does any work.
 */
package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.FrameLayout;

import androidx.lifecycle.ViewModelKt;

import app.mobileservice.DebouncedQueryContinuationKt;
import app.mobileservice.MobileServiceViewModel;
import views.ErrorStateViews;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import rs.mts.biz.R;
import rs.mts.biz.ui.PhoneNumberPickActivity;

public final class PhoneNumberSearchWatcher implements TextWatcher {
    public final PhoneNumberPickActivity activity;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public PhoneNumberSearchWatcher(PhoneNumberPickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        ErrorStateViews.clear((FrameLayout) activity._$_findCachedViewById(R.id.phone_picker_error_container));
        String query = String.valueOf(s);
        MobileServiceViewModel viewModel = activity.getViewModel();
        Job searchJob = viewModel.searchJob;
        if (searchJob != null) {
            // Cancelling first leaves only the latest text's search running: a job started for
            // "abc" is cancelled when "abcd" arrives.
            searchJob.cancel(null);
        }
        // search only after more than two characters
        if (query.length() > 2) {
            viewModel.searchJob = BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel),
                    EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, cont) -> DebouncedQueryContinuationKt.debouncedChangeQuery(viewModel, query, cont));
        }
        // Lengths 1 and 2 neither start a search nor reset the query, so the last query stays in
        // place; only an empty field clears it.
        if (query.length() == 0) {
            viewModel.changeQuery(null);
        }
    }
}
