/*
 * Collects the policy holder's name, date of birth, gender and relationship, sends them through
 * memberApi.updatePolicyHolder, and then opens an insurance web page or moves on to account setup.
 * Intent extras can prefill the form, give a redirect path, switch the screen into for-result mode
 * and supply a call segment whose price appears in the skip dialog. submitForm validates the
 * fields and swaps the form for a progress view; on success it either hands the redirect path to
 * ActivityLauncher.openInsuranceWebview or calls finishAfterMinimumDelay, and on error the form
 * comes back. The forResult flag, read in most methods, decides whether endings set a result code
 * and finish or launch other screens.
 */
package com.solrador.android.patient.flow.profile.insurance;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.flow.FlowHelper.Flow;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.DatePickerFragment;
import com.solrador.android.patient.misc.DatePickerFragment.DateSetCallback;
import com.solrador.android.patient.model.CallSegment;
import com.solrador.android.patient.model.Gender;
import com.solrador.android.patient.model.PolicyHolder;
import com.solrador.android.patient.widget.ActionDialog;

import hirondelle.date4j.DateTime;

import java.text.DateFormat;
import java.util.Calendar;

import org.honorato.multistatetogglebutton.MultiStateToggleButton;

public class PolicyHolderActivity extends BaseActivity implements DateSetCallback {

    // Minimum time the progress view stays visible, in milliseconds
    private static final long MINIMUM_PROGRESS_WINDOW = 2000L;

    /**
     * The date sent to the server, built as unpadded year-month-day, for example 1980-3-7; it is
     * separate from the localized text shown in dobInput and survives recreation through
     * onSaveInstanceState.
     */
    private String dateOfBirth;

    private EditText lastNameInput;
    private EditText firstNameInput;
    private EditText dobInput;
    private MultiStateToggleButton genderToggle;
    private MultiStateToggleButton relationshipToggle;
    private Button submitButton;

    /**
     * Set after a failed request; outside for-result mode it makes the navigation button leave the
     * flow without a confirmation dialog.
     */
    boolean submitFailed;
    View formView;
    View progressView;
    private TextView statusText;

    private PolicyHolder policyHolder;
    /**
     * Set when a request starts and read by finishAfterMinimumDelay to measure how long progress
     * has been shown.
     */
    private long submitStartTime;

    // URL to redirect the user to after a successful submission.
    String redirectUrl;
    /**
     * From the FOR_RESULT extra, false when absent.
     */
    boolean forResult;

    /**
     * From the call_segment extra; used only to add a price line to the skip dialog.
     */
    CallSegment callSegment;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("dateOfBirth", dateOfBirth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_holder);

        // All four extras are read only when the intent has extras; otherwise the fields stay null
        // or false.
        if (getIntent().getExtras() != null) {
            policyHolder = (PolicyHolder)getIntent().getExtras().get("POLICY_HOLDER_EXTRA");
            redirectUrl = (String)getIntent().getExtras().get("REDIRECT_URL");
            forResult = getIntent().getBooleanExtra("FOR_RESULT", false);
            callSegment = getIntent().getParcelableExtra("call_segment");
        }

        lastNameInput = ((EditText)findViewById(R.id.input_last_name));
        firstNameInput = ((EditText)findViewById(R.id.input_first_name));
        dobInput = ((EditText)findViewById(R.id.input_dob));
        genderToggle = ((MultiStateToggleButton)findViewById(R.id.gender_toggle));
        relationshipToggle = ((MultiStateToggleButton)findViewById(R.id.relationship_toggle));
        submitButton = ((Button)findViewById(R.id.submit));
        formView = findViewById(R.id.parent);

        // In for-result mode the informational text is replaced with the submit modal message.
        if (forResult) {
            TextView info = (TextView)findViewById(R.id.may_update_phishing_text);
            info.setText(getString(R.string.insurance_submit_modal_message));
        }

        if (policyHolder != null) {
            lastNameInput.setText(policyHolder.getLast_name());
            firstNameInput.setText(policyHolder.getFirst_name());

            String date = policyHolder.getDob();
            if (date != null && !date.isEmpty()) {
                // date4j months run from 1 to 12, which is what setDateOfBirth expects.
                DateTime dob = new DateTime(policyHolder.getDob());
                setDateOfBirth(dob.getYear(), dob.getMonth(), dob.getDay());
            }

            // Gender is preselected only when the stored value is non-empty and Gender.fromValue
            // recognizes it.
            if (!com.google.api.client.util.Strings.isNullOrEmpty(policyHolder.getGender())) {
                Gender gender = Gender.fromValue(policyHolder.getGender());
                if (gender != null) {
                    genderToggle.setValue(Gender.getIntFromGender(gender));
                }
            }
        }

        if (savedInstanceState != null) {
            // Runs after the prefill, so a restored date replaces the one derived from the policy
            // holder.
            dateOfBirth = savedInstanceState.getString("dateOfBirth");
        }

        progressView = findViewById(R.id.progress_view);
        statusText = ((TextView)findViewById(R.id.progress_status_lbl));

        submitButton.setOnClickListener(this::onSubmitClicked);
        ((ImageView)findViewById(R.id.loader)).setBackgroundResource(R.drawable.loading_spinner_sm);
        AnimationDrawable loader = (AnimationDrawable)((ImageView)findViewById(R.id.loader)).getBackground();
        // The spinner animation is started once here, so it is already running whenever
        // progressView is shown.
        loader.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume shows the form and hides progress, so coming back from the web view opened
        // for a redirect shows the form rather than the spinner.
        formView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    private String getTextOrNull(TextView view) {
        // Maps empty text to null; whitespace-only text is not empty and passes the required
        // checks in submitForm.
        return TextUtils.isEmpty(view.getText()) ? null : view.getText().toString();
    }

    private void setDateOfBirth(int year, int month, int dayOfMonth) {
        // For example (2001, 4, 9) stores 2001-4-9, while the Calendar below gets month 3 because
        // Calendar months start at zero, so the LONG format shows April.
        dateOfBirth = year + "-" + month + "-" + dayOfMonth;

        DateFormat formatter = DateFormat.getDateInstance(DateFormat.LONG);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        dobInput.setText(formatter.format(calendar.getTime()));
        // Picking a date is the only place that clears the date-of-birth required error.
        dobInput.setError(null);
    }

    /**
     * Index 0, 1 and 2 map to spouse, child and other, and any other index maps to null;
     * submitForm rejects negative indexes before calling this.
     */
    private String relationshipFromIndex(int index) {
        String relationship;
        switch (index) {
            case 0: relationship = "spouse"; break;
            case 1: relationship = "child"; break;
            case 2: relationship = "other"; break;
            default: relationship = null;
        }
        return relationship;
    }

    void onSubmitClicked(View subtmitButton) {
        submitForm();
    }

    private void submitForm() {
        // Only the name errors are reset on each attempt; the date error stays until a date is
        // picked.
        lastNameInput.setError(null);
        firstNameInput.setError(null);
        hideKeyboard();

        // This local shadows the field and holds the displayed text, used only for the required
        // check; the request sends the field this.dateOfBirth.
        String dateOfBirth = dobInput.getText().toString();
        String lastName = getTextOrNull(lastNameInput);
        String firstName = getTextOrNull(firstNameInput);
        int genderIndex = genderToggle.getValue();
        int relationshipIndex = relationshipToggle.getValue();

        String relationship;

        boolean cancel = false;
        View focusView = null;

        // The checks run in order and each failure overwrites focusView, so focus goes to the last
        // failing field; for example, with last name and date both missing it lands on the date.
        if (TextUtils.isEmpty(lastName)) {
            lastNameInput.setError("Last Name is required");
            focusView = lastNameInput;
            cancel = true;
        }

        if (TextUtils.isEmpty(firstName)) {
            firstNameInput.setError("First Name is required");
            focusView = firstNameInput;
            cancel = true;
        }

        if (TextUtils.isEmpty(dateOfBirth)) {
            dobInput.setError("Date of Birth is required");
            focusView = dobInput;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else if (genderIndex < 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please select gender.");
            builder.setPositiveButton("OK", null);
            builder.show();

        } else if (relationshipIndex < 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please select your relationship to the Policy Holder.");
            builder.setPositiveButton("OK", null);
            builder.show();
        }
        else {
            Gender gender = Gender.getGenderFromInt(genderIndex);
            relationship = relationshipFromIndex(relationshipIndex);

            // The start time is stored before the request so the minimum progress window counts
            // from here.
            submitStartTime = System.currentTimeMillis();
            formView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            statusText.setText("Contacting your carrier\nto determine your coverage");

            // The progress event is tracked only outside for-result mode, while the SUBMIT action
            // event below is tracked in both.
            if (!forResult) {
                AnalyticsUtils.trackEvent(mixpanel, "HEALTH INSURANCE PROGRESS", null);
            }

            // Stays null when no policy holder was passed in.
            Integer insurance_id = null;
            if (policyHolder != null) {
                insurance_id = policyHolder.getInsurance_id();
            }

            AnalyticsUtils.trackEvent(mixpanel, getActionEventName(), AnalyticsUtils.actionProperty("SUBMIT"));

            memberApi.updatePolicyHolder(firstName, lastName, this.dateOfBirth,
                    gender.value(), relationship, insurance_id, new ApiCallback<Boolean>() {
                @Override public void onSuccess(Boolean o) {
                    onSubmitSucceeded(o);
                }
                // On error the form comes back and submitFailed is set, which changes how the
                // navigation button behaves.
                @Override public void onError(Throwable t) {
                    showProgress(false);
                    submitFailed = true;
                    formView.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.GONE);
                }

                // The returned Boolean is not examined; reaching onSuccess is enough to move on.
                void onSubmitSucceeded(Boolean status) {
                    showProgress(false);
                    // If we had a redirect URL, navigate the user to there.
                    if (TextUtils.isEmpty(redirectUrl)) {
                        finishAfterMinimumDelay();
                    } else {
                        // This activity stays in place, so returning from the web view resumes it
                        // with the form visible.
                        ActivityLauncher.openInsuranceWebview(PolicyHolderActivity.this, redirectUrl);
                    }
                }
            });
        }
    }

    /**
     * In for-result mode it finishes at once with RESULT_FIRST_USER; otherwise a reply after 500
     * ms posts finishAndNavigate 1500 ms later, and one after 2500 ms runs it immediately.
     */
    final void finishAfterMinimumDelay() {
        if (forResult) {
            setResult(RESULT_FIRST_USER);
            finish();
        } else {
            long elapsed = System.currentTimeMillis() - submitStartTime;
            if (elapsed < MINIMUM_PROGRESS_WINDOW) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override public void run() {
                        finishAndNavigate();
                    }
                }, MINIMUM_PROGRESS_WINDOW - elapsed);
            } else {
                finishAndNavigate();
            }
        }
    }

    final void finishAndNavigate() {
        // Unlike the web view's finishWithResult, this passes createSegment false, always
        // proceeds, and records an in_network success after launching account setup.
        boolean createSegment = false;
        boolean proceed = true;
        ActivityLauncher.runAccountSetup(this, sessionManager, memberApi, preferences, mixpanel, createSegment, proceed);
        AnalyticsUtils.trackEvent(mixpanel, "HEALTH INSURANCE SUCCESS", AnalyticsUtils.keyValueProperty("STATUS", "in_network"));
    }

    @Override
    protected String getScreenName() {
        return "POLICY HOLDER";
    }

    @Override
    public void onBackPressed() {
        // While progress is visible, back only swaps the form back into view; the pending request
        // is left running, so its callback can still navigate away.
        if (progressView.getVisibility() == View.VISIBLE) {
            AnalyticsUtils.trackEvent(mixpanel, "HEALTH INSURANCE PROGRESS ACTION", AnalyticsUtils.actionProperty("CANCEL"));
            formView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * setDateOfBirth treats the month as 1 to 12 and subtracts one itself, so callers must pass
     * that range.
     */
    @Override
    public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
        setDateOfBirth(year, monthOfYear, dayOfMonth);
    }

    @Override
    protected int getToolbarColor() {
        return getResources().getColor(R.color.secondary_contrast);
    }

    @Override
    protected boolean showsBackButton() {
        return true;
    }

    @Override
    protected boolean isDrawerEnabled() {
        return false;
    }

    public void showDatePickerDialog(View v) {
        // The chosen date comes back through onDateSet.
        DialogFragment newFragment = DatePickerFragment.newInstance(true);
        newFragment.show(getFragmentManager(), "datePicker");
    }

    @Override protected OnClickListener getNavigationListener() {
        // Returns null in the SETTINGS flow; elsewhere the toolbar click goes to a
        // NavigationClickListener.
        if (preferences.getCurrentFlow() == Flow.SETTINGS) {
            return null;
        } else {

            OnClickListener onClickListener = new NavigationClickListener();
            return onClickListener;
        }
    }

    /**
     * The back listener of the form outside the settings flow; PolicyHolderFirst/Second/ThirdCallback
     * wrap its onSkipSelected, onGoBackSelected and onExitConfirmed.
     */
    final class NavigationClickListener implements OnClickListener {
                void onGoBackSelected() {
                    AnalyticsUtils.trackEvent(mixpanel, "SKIP INSURANCE DIALOG", AnalyticsUtils.actionProperty("GO BACK"));
                }

                void onSkipSelected() {
                    AnalyticsUtils.trackEvent(mixpanel, "SKIP INSURANCE DIALOG", AnalyticsUtils.actionProperty("SKIP"));
                    // Skip and exit confirmation both end in finishFlow, so the outcome depends on
                    // forResult.
                    finishFlow();
                }

                void onExitConfirmed() {
                    finishFlow();
                }

                /**
                 * A failed submit outside for-result mode exits at once; for-result mode asks
                 * through the skip-insurance dialog; otherwise a generic leave-form dialog appears
                 * whose No button does nothing.
                 */
                @Override public void onClick(View view) {
                    if (submitFailed && !forResult) {
                        finishFlow();
                    } else if (forResult) {
                        String message;

                        // With a call segment, its price is added after a blank line below the
                        // base message.
                        if(callSegment != null) {
                            message = String.format("%s\n\n%s",
                                    getString(R.string.skip_policy_holder_dialog_message),
                                    getString(R.string.skip_policy_holder_dialog_message_call_price,
                                            callSegment.getDod_segment_price()));
                        } else {
                            message = getString(R.string.skip_policy_holder_dialog_message);
                        }

                        // SKIP is tracked when the dialog opens, before the user chooses; the
                        // choice itself is tracked under SKIP INSURANCE DIALOG.
                        AnalyticsUtils.trackEvent(mixpanel, getActionEventName(), AnalyticsUtils.actionProperty("SKIP"));
                        ActionDialog dialog = ActionDialog.createBuilder(PolicyHolderActivity.this,
                                getString(R.string.skip_policy_holder_dialog_title))
                            .setMessage(message)
                            .setPrimaryButton(getString(R.string.skip_yes_button), this::onSkipSelected)
                            .setSecondaryButton(getString(R.string.skip_no_button), this::onGoBackSelected)
                            .build();
                        dialog.show();
                    } else {
                        ActionDialog dialog = ActionDialog.createBuilder(PolicyHolderActivity.this,
                                getString(R.string.skip_form_dialog_title))
                            .setMessage(getString(R.string.skip_form_dialog_message))
                            .setPrimaryButton(getString(R.string.skip_yes_button), this::onExitConfirmed)
                            .setSecondaryButton(getString(R.string.skip_no_button), null)
                            .build();
                        dialog.show();
                    }
                }
    }

    /**
     * In for-result mode it returns RESULT_CANCELED, which callers can tell apart from
     * RESULT_FIRST_USER on success; otherwise it opens the referral screen without finishing.
     */
    final void finishFlow() {
        if (forResult) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            ActivityLauncher.openReferral(this);
        }
    }


    @Override
    protected String getTitleText() {
        return "Policy Holder";
    }

}
