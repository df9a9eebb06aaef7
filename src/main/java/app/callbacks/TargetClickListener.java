/*
 * Each branch reads its inputs from the target's fields and cached views at click time, checks
 * them, and only then acts. The actions are: opening the terms document, confirming card blocking
 * in a dialog, validating and sending a complaint in a coroutine, validating the login number
 * before requesting a code, or starting the number picker. Errors are shown on the matching
 * TextInputLayout and cleared once the field passes, so a later tap after a correction removes the
 * old message.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Pattern;

import account.AddOnsFragment;
import app.core2.Analytics;
import errors.PhoneFormatter;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import rs.mts.biz.R;
import rs.mts.biz.domain.dto.request.ComplaintRequest;
import rs.mts.biz.ui.AgreementActivity;
import rs.mts.biz.ui.CardBlockActivity;
import rs.mts.biz.ui.ComplaintActivity;
import rs.mts.biz.ui.LoginActivity;
import rs.mts.biz.ui.PhoneNumberPickActivity;

/**
 * One click listener shared by several screens. The type decides the branch and also what target
 * must be: 0 AgreementActivity, 1 CardBlockActivity, 2 ComplaintActivity, 3 LoginActivity, 4
 * AddOnsFragment, and any other value a Function1 that receives the clicked view. A mismatched
 * pair fails with a ClassCastException only when clicked.
 */
public final class TargetClickListener implements View.OnClickListener {

    /**
     * Fixed at construction, so a given listener instance always runs the same branch.
     */
    public final int type;

    public final Object target;

    public TargetClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    /**
     * Each case returns on its own; only the default case falls through to the end of the method.
     */
    @Override
    public final void onClick(View v) {
        switch (this.type) {
            case 0: {
                // Used only as a Context, but the cast still requires an AgreementActivity.
                Context context = (AgreementActivity) target;
                if (!TextUtils.isEmpty("https://company.example/Binary/606/terms-of-use.pdf")) {
                    // The try wraps both parsing and launching, so any failure there is dropped.
                    try {
                        // A VIEW intent on an https Uri lets the system choose which app opens the
                        // terms document.
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse("https://company.example/Binary/606/terms-of-use.pdf"));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        // no app can open the document; ignored
                    }
                }
                return;
            }
            case 1: {
                // The dialog is built on the activity, so it shows over the card block screen.
                CardBlockActivity activity = (CardBlockActivity) target;
                // Blocking starts only from the positive button. The null listener on cancel just
                // dismisses the dialog.
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                builder.setTitle(R.string.card_block_title);
                // getString fills the message's format placeholders from this one-element array.
                Object[] formatArgs = new Object[1];
                // phoneNumber is read from the activity when the dialog is built, not when the
                // listener was created.
                String phoneNumber = activity.phoneNumber;
                // The number is formatted only for the confirmation text.
                formatArgs[0] = PhoneFormatter.format(phoneNumber);
                String message = activity.getString(R.string.card_block_confirm_message, formatArgs);
                builder.setMessage(message);
                builder.setNegativeButton(R.string.global_cancel, null);
                builder.setPositiveButton(R.string.card_block_action, new CardBlockDialogListener(activity, 0));
                // show returns at once; blocking waits until the positive button is pressed.
                builder.show();
                return;
            }
            case 2: {
                ComplaintActivity activity = (ComplaintActivity) target;
                // The check reads the activity's stored email field, not the text view.
                String email = activity.email;
                boolean emailValid;
                // A null or empty email gets the same error as a malformed one.
                if (email != null && email.length() != 0) {
                    Pattern pattern = Patterns.EMAIL_ADDRESS;
                    if (pattern.matcher(activity.email).matches()) {
                        ((TextInputLayout) activity._$_findCachedViewById(R.id.complaint_email_layout)).setErrorEnabled(false);
                        emailValid = true;
                    } else {
                        ((TextInputLayout) activity._$_findCachedViewById(R.id.complaint_email_layout))
                                .setError(activity.getString(R.string.global_email_invalid));
                        emailValid = false;
                    }
                } else {
                    ((TextInputLayout) activity._$_findCachedViewById(R.id.complaint_email_layout))
                            .setError(activity.getString(R.string.global_email_invalid));
                    emailValid = false;
                }
                // Read at click time like the email; the length check counts every character,
                // including spaces or dashes.
                String contactPhone = activity.contactPhone;
                // Starts false, so it can only turn true through the phone branch below.
                boolean formValid = false;
                // The contact phone needs at least 7 characters. A null or shorter value shows the
                // required-field error.
                if (contactPhone != null && contactPhone.length() != 0 && contactPhone.length() >= 7) {
                    ((TextInputLayout) activity._$_findCachedViewById(R.id.complaint_contact_phone_layout)).setErrorEnabled(false);
                    // Both fields are always checked, so both errors can show at once. The form
                    // counts as valid only if the email also passed.
                    formValid = emailValid;
                } else {
                    ((TextInputLayout) activity._$_findCachedViewById(R.id.complaint_contact_phone_layout))
                            .setError(activity.getString(R.string.global_required_field));
                }
                // When either check failed, nothing is sent. Otherwise the request combines the
                // activity's complaint fields with fixed literal values for the remaining ones.
                if (formValid) {
                    // The contact phone is sent with "+381" in front, so it is entered without a
                    // country code: "641234567" is sent as "+381641234567".
                    ComplaintRequest request = new ComplaintRequest(activity.complaintNumber, "103", "Mobilna", "MOBILE",
                            activity.customerId, activity.category, activity.categoryLabel, activity.subCategory,
                            activity.subCategoryLabel, activity.description, activity.email, "+381" + contactPhone);
                    // The send runs in the activity's lifecycle scope, so it is cancelled if the
                    // activity is destroyed.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE,
                            CoroutineStart.DEFAULT, (scope, cont) -> new ComplaintSender(activity, request).send(scope, cont));
                }
                return;
            }
            case 3: {
                LoginActivity activity = (LoginActivity) target;
                // Reads the phone straight from the input view through the view cache, unlike the
                // complaint branch.
                Editable text = ((TextInputEditText) activity._$_findCachedViewById(R.id.login_phone)).getText();
                // Empty text becomes null. A null result from normalize is treated as an invalid
                // number.
                String phone = PhoneFormatter.normalize(text != null ? text.toString() : null);
                // Records whether a code was requested, for the analytics event below.
                boolean success;
                if (phone != null) {
                    int length = phone.length();
                    // Only numbers starting with "3816" and 11 or 12 characters long request a
                    // code. For example, "381641234567" (12) passes and "38164123" (8) fails.
                    if (StringsKt.startsWith(phone, "3816", false) && length > 10 && length <= 12) {
                        ((TextInputLayout) activity._$_findCachedViewById(R.id.login_phone_layout)).setErrorEnabled(false);
                        // Called with the normalized number, not the raw input text.
                        LoginSendCodeLoaderKt.sendCodeLoader(activity, phone);
                        // Set only on the path that actually requested a code.
                        success = true;
                    } else {
                        ((TextInputLayout) activity._$_findCachedViewById(R.id.login_phone_layout))
                                .setError(activity.getString(R.string.global_phone_number_invalid));
                        success = false;
                    }
                } else {
                    ((TextInputLayout) activity._$_findCachedViewById(R.id.login_phone_layout))
                            .setError(activity.getString(R.string.global_phone_number_invalid));
                    success = false;
                }
                // Logged on every attempt, valid or not. When the layout reports no error,
                // String.valueOf turns the null into the text "null".
                Pair[] params = new Pair[2];
                String errorMessage = String.valueOf(((TextInputLayout) activity._$_findCachedViewById(R.id.login_phone_layout)).getError());
                params[0] = new Pair<>("error_message", errorMessage);
                String successValue = String.valueOf(success);
                params[1] = new Pair<>("success", successValue);
                // Sent as phone_validation with the error text and the success flag, both as
                // strings.
                Analytics.instance.logEvent("phone_validation", MapsKt.mapOf(params));
                return;
            }
            case 4: {
                // requireContext throws if the fragment is detached at click time.
                AddOnsFragment fragment = (AddOnsFragment) target;
                // Request code 1 identifies this pick when the result comes back to the fragment.
                fragment.startActivityForResult(new Intent(fragment.requireContext(), PhoneNumberPickActivity.class), 1);
                return;
            }
            // The raw Function1 cast leaves the argument type unchecked, so the function receives
            // the clicked View as an Object.
            default:
                ((Function1) target).invoke(v);
        }
    }
}
