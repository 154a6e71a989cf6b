/*
 * Collects the user's name, phone number and gender, prefilled from stored preferences, and saves
 * them through screenHelper once the form passes validation. onCreate binds the views and routes
 * clicks to onExpandClick, onSubmitClick and onGenderChanged. submitForm validates the input,
 * sends the account info and the phone number as two separate requests, and records gender in
 * mixpanel. After a successful account save, the next screen depends on the showAddInsurance extra
 * and the current flow. The signup path may first fetch employers, and onActivityResult then
 * handles the employer screen's result before leaving the flow.
 */
package com.solrador.android.patient.flow.shared;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.appointments.api.EligibilityRepository;
import com.solrador.android.patient.base.DoDApplication;
import com.solrador.android.patient.base.FlowProgressActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.ConsultFlows;
import com.solrador.android.patient.misc.PhoneNumbers;
import com.solrador.android.patient.model.AgreementType;
import com.solrador.android.patient.model.Gender;
import com.solrador.android.patient.model.PhoneNumberType;
import com.solrador.android.patient.model.SavePhoneNumberResponse;

import java.util.List;
import java.util.Map;

import org.honorato.multistatetogglebutton.MultiStateToggleButton;
import org.json.JSONException;
import org.json.JSONObject;

public class BasicInfoActivity extends FlowProgressActivity {
    /**
     * Read once in onCreate from the "SHOW_ADD_INUSRANCE" extra. When true, a successful save goes
     * to insurance entry instead of the flow-based routing.
     */
    boolean showAddInsurance;
    EligibilityRepository insuranceRepository;
    private EditText lastNameInput;
    private EditText firstNameInput;
    private EditText middleNameInput;
    private EditText nicknameInput;
    private EditText suffixInput;

    private EditText phoneInput;
    private Spinner phoneTypeSpinner;
    private MultiStateToggleButton genderToggle;
    private View expandView;

    private TextView expandLabel;
    private ImageView expandIcon;
    private Button submitButton;
    /**
     * True after an odd number of expand clicks, which is when toggleOptionalFields has made the
     * optional name fields visible.
     */
    private boolean extraFieldsExpanded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_info);
        DoDApplication app = (DoDApplication) getApplicationContext();
        app.getAppComponent().inject(this);

        lastNameInput = (EditText) findViewById(R.id.last_name_field);
        lastNameInput.setText(userPrefs.getLastName());
        firstNameInput = (EditText) findViewById(R.id.first_name_field);
        firstNameInput.setText(userPrefs.getFirstName());
        middleNameInput = (EditText) findViewById(R.id.middle_name_field);
        nicknameInput = (EditText) findViewById(R.id.nickname_field);
        suffixInput = (EditText) findViewById(R.id.suffix_field);

        submitButton = (Button) findViewById(R.id.submit_button);

        genderToggle = (MultiStateToggleButton) findViewById(R.id.gender_toggle);
        // Gender is restored only when a stored value exists and maps to a known Gender; otherwise
        // the toggle is left as the layout set it.
        if (!com.google.api.client.util.Strings.isNullOrEmpty(userPrefs.getGender())) {
            Gender gender = Gender.fromValue(userPrefs.getGender());
            if (gender != null) {
                genderToggle.setValue(Gender.getIntFromGender(gender));
            }
        }

        expandView = findViewById(R.id.expand_button);

        expandLabel = (TextView) findViewById(R.id.expand_label);
        expandIcon = (ImageView) findViewById(R.id.expand_icon);

        phoneInput = (EditText) findViewById(R.id.phone_number_field);
        // The watcher reformats digits as they are typed, so the field holds separators that
        // submitForm strips before validating.
        phoneInput.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        phoneTypeSpinner = (Spinner) findViewById(R.id.phone_number_type_spinner);
        // The spinner positions follow the order of the phone_number_types array, and submitForm
        // maps the selected item to a PhoneNumberType by that position.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.phone_number_types, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        phoneTypeSpinner.setAdapter(adapter);

        // Prefill order matters: the number PhoneNumbers reads is set first, then replaced by the
        // stored preference number whenever that one is non-empty.
        String phone = PhoneNumbers.getPhoneNumber(this);
        phoneInput.setText(phone);
        if (!com.google.api.client.util.Strings.isNullOrEmpty(userPrefs.getPhoneNumber())){
            phoneInput.setText(userPrefs.getPhoneNumber());
        }

        // Both checks are needed because getExtras returns null when the launching intent carries
        // no extras; a missing key reads as false.
        showAddInsurance = (getIntent().getExtras()!= null && getIntent().getExtras().getBoolean("SHOW_ADD_INUSRANCE"));

        expandView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BasicInfoActivity.this.onExpandClick(view);
                }
            });
        submitButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BasicInfoActivity.this.onSubmitClick(view);
                }
            }
        );
        genderToggle.setOnValueChangedListener(
            new MultiStateToggleButton.OnValueChangedListener() {
                @Override
                public void onValueChanged(int value) {
                    BasicInfoActivity.this.onGenderChanged(value);
                }
            }
        );
    }

    @Override
    protected String getTitleText() {
        return getTitle().toString();
    }

    @Override
    protected boolean isBackButtonShown() {
        return true;
    }

    /**
     * Switches the three optional name fields and the expand control between shown and hidden,
     * deciding from the flag before inverting it. With the flag false, the fields become VISIBLE
     * and the label reads "COLLAPSE"; the next call hides them again. Hidden fields keep their
     * text, so submitForm still sends whatever was typed in them.
     */
    private void toggleOptionalFields() {
        middleNameInput.setVisibility(extraFieldsExpanded ? View.GONE : View.VISIBLE);
        nicknameInput.setVisibility(extraFieldsExpanded ? View.GONE : View.VISIBLE);
        suffixInput.setVisibility(extraFieldsExpanded ? View.GONE : View.VISIBLE);

        expandLabel.setText(extraFieldsExpanded ? "EXPAND" : "COLLAPSE");
        expandIcon.setImageResource(extraFieldsExpanded ? R.drawable.ic_expand_more_black_24dp : R.drawable.ic_expand_less_black_24dp);
        extraFieldsExpanded = !extraFieldsExpanded;
    }

    /**
     * Validates the required fields, then sends the account info and the phone number; any
     * validation error or missing gender returns before either request is made.
     */
    private void submitForm() {
        // Reset errors.
        lastNameInput.setError(null);
        firstNameInput.setError(null);
        nicknameInput.setError(null);
        middleNameInput.setError(null);
        suffixInput.setError(null);
        phoneInput.setError(null);

        // Hide keyboard
        hideKeyboard();

        // stripSeparators removes formatting, so "(555) 123-4567" becomes "5551234567", ten
        // characters, which passes the length check below.
        String phone = PhoneNumberUtils.stripSeparators(phoneInput.getText().toString());
        String lastName = lastNameInput.getText().toString();
        String firstName = firstNameInput.getText().toString();
        String middlename = middleNameInput.getText().toString();
        String suffix = suffixInput.getText().toString();
        String nickname = nicknameInput.getText().toString();
        int genderVal = genderToggle.getValue();

        // With an ArrayAdapter the item id equals the position, so position 1 gives HOME and 2
        // gives WORK. Position 0, or any other position, keeps the CELL default.
        long phoneTypeId = phoneTypeSpinner.getSelectedItemId();
        PhoneNumberType type = PhoneNumberType.CELL;
        if (phoneTypeId == 1) {
            type = PhoneNumberType.HOME;
        } else if (phoneTypeId == 2) {
            type = PhoneNumberType.WORK;
        }

        boolean cancel = false;
        View focusView = null;

        // Every check runs even after one fails, so all errors show at once. focusView ends on the
        // last failing field in the order last name, first name, phone; for example, empty names
        // with a valid phone focus the first name.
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

        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(phone.trim())) {
            phoneInput.setError("Your phone number is required. If you don't have a mobile number, please enter your primary phone number.");
            focusView = phoneInput;
            cancel = true;
        } else if (phone.length() < 10) {
            phoneInput.setError("Phone number should be 10 characters long");
            focusView = phoneInput;
            cancel = true;
        }


        if (cancel) {
            // There was an error; don't save and focus the form field
            // with an error.
            focusView.requestFocus();
            return;
        } else if (genderVal < 0){
            new AlertDialog.Builder(this)
                .setMessage("Please select gender.")
                .setPositiveButton("OK", null)
                .show();
            return;
        } else {
            //save contact info
            showProgress(true);

            Gender gender = Gender.getGenderFromInt(genderVal);
            // Names and gender go in one request, and the nulls fill parameters this screen does
            // not collect. On error only the spinner is cleared, leaving the user on the form to
            // retry.
            screenHelper.saveAccountInfo(null, null, firstName, lastName, nickname, suffix, middlename, null, gender, new ApiCallback<Map>() {
                @Override
                protected void onError(Throwable e) {
                    showProgress(false);
                }

                @Override
                public void onSuccess(Map response) {
                    showProgress(false);
                    // Set before any navigation, so every success path records basic info as
                    // added.
                    userPrefs.setBasicInfoAdded(true);
                    if (showAddInsurance) {
                        ActivityLauncher.openEnterInsurance(BasicInfoActivity.this);
                        finish();
                    } else {
                        switch (userPrefs.getCurrentFlow()) {
                            case SIGNUP: {
                                proceedToNext();
                                break;
                            }
                            case MESSAGES: {
                                ConsultFlows.sendRequest(BasicInfoActivity.this, screenHelper, userPrefs, userPrefs.getMedicalQuestionPic(), userPrefs.getMedicalQuestionContent(), mixpanel);
                                break;
                            }
                            default: {
                                if (userPrefs.isVisitingForChild()) {
                                    Intent intent = new Intent(BasicInfoActivity.this, SelectChildActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    ActivityLauncher.openPharmacySearch(BasicInfoActivity.this);
                                    finish();
                                }
                            }
                        }
                    }
                }
            });
            // saveGender runs as soon as the request is sent, not after it succeeds, so mixpanel
            // records the gender even if the save fails.
            saveGender(gender);
        }

        // The phone number is sent only once the form has passed validation.
        screenHelper.savePhoneNumber(phone, type, new ApiCallback<SavePhoneNumberResponse>() {
            // Both callbacks are empty, so the routing done by the account save neither waits for
            // nor depends on this request.
            @Override
            protected void onError(Throwable e) {

            }

            @Override
            public void onSuccess(SavePhoneNumberResponse response) {

            }

            // No error message is shown for this request.
            @Override
            protected String getErrorMessage(Throwable e) {
                return null;
            }
        });
    }

    /**
     * When an eligibility check is needed, loads potential employers on the io scheduler and
     * delivers the result on the main thread to the consumers created for this activity. Otherwise
     * the flow ends at once.
     */
    final void proceedToNext(){
        if (insuranceRepository.needsEligibilityCheck()) {
            insuranceRepository.getPotentialEmployers()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(BasicInfoListConsumer.create(this), BasicInfoErrorConsumer.create(this));

        } else {
            leaveFlow();
        }
    }

    /**
     * Hands navigation to routeAfterSignIn and finishes this screen. It is used when no employer
     * step applies, when the employer request fails, and for most employer-screen results.
     */
    private void leaveFlow() {
        ActivityLauncher.routeAfterSignIn(this);
        finish();
    }

    /**
     * Registers gender both as a mixpanel super property, which is attached to later events, and
     * as a people property on the user profile. A JSONException from put leaves userData empty, so
     * the super-property call adds nothing while the people property is still set.
     */
    private void saveGender(Gender gender) {
        String genderKey = "GENDER";
        JSONObject userData = new JSONObject();
        try {
            userData.put(genderKey, gender.value());
        } catch (JSONException e) {

        }
        mixpanel.registerSuperProperties(userData);
        mixpanel.getPeople().set(genderKey, gender.value());
    }

    void onSubmitClick(View view){
        submitForm();
    }

    /**
     * A failure while fetching employers ends the flow rather than showing an error.
     */
    void onRequestError(Throwable e) {
        leaveFlow();
    }

    /**
     * Opens the employer shortcut screen only when exactly four items arrive; any other count,
     * including an empty list, ends the flow.
     */
    void handleItemList(List list) {
        if (list.size() == 4) {
            ActivityLauncher.openEmployerShortcutForResult(this, list);
        } else {
            leaveFlow();
        }
    }

    void onExpandClick(View view) {
        toggleOptionalFields();
    }

    /**
     * Choosing a gender dismisses the soft keyboard.
     */
    void onGenderChanged(int value) {
        hideKeyboard();
    }

    /**
     * Only request code 17 is handled. Result code 2 clears the eligibility repository and opens
     * the insurance employer result with the covered provider types, using an empty array if that
     * request fails. Any other result code leaves the flow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 17) {
            switch (resultCode) {
                case 2: {
                    insuranceRepository.reset();
                    screenHelper.getCoveredProviderTypes(new ApiCallback<Integer[]>() {
                        @Override
                        protected void onError(Throwable e) {
                            ActivityLauncher.openInsuranceEmployerResult(BasicInfoActivity.this, new Integer[0], true, true);
                        }

                        @Override
                        public void onSuccess(Integer[] response) {
                            ActivityLauncher.openInsuranceEmployerResult(BasicInfoActivity.this, response, true, true);
                        }
                    });
                    break;
                }
                default: {
                    leaveFlow();
                    break;
                }
            }
        }
    }

    /**
     * In the signup flow, the education agreement screen is opened before the default back
     * handling runs; other flows just go back.
     */
    @Override
    public void onBackPressed() {
        switch (userPrefs.getCurrentFlow()) {
            case SIGNUP: {
                ActivityLauncher.openMemberEducationAgreement(this, AgreementType.EDUCATION);
                break;
            }
        }
        super.onBackPressed();
    }
}
