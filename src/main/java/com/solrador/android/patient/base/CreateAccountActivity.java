/*
 * Collects email, password, date of birth and terms acceptance to register an account, then signs
 * in with the same credentials and opens the next screen. onCreate wires the form and turns the
 * OPEN_* intent extras into the open*Flag fields. attemptCreateAccount validates the form and
 * calls apiClient.createAccount. On success, logInAfterSignUp logs in with the captured email and
 * password, saves the session, routes by those flags or the current flow, and onAccountCreated
 * records the registration with the analytics and marketing trackers. onDateSet keeps a
 * year-month-day string for the server apart from the localized text shown in the field.
 */
package com.solrador.android.patient.base;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.api.ServerRequests;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.di.SettingsFetcher;
import com.solrador.android.patient.flow.FlowHelper.Flow;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.DatePickerFragment;
import com.solrador.android.patient.misc.DatePickerFragment.DateSetCallback;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.misc.EmailAutoCompleter;
import com.solrador.android.patient.model.AgreementType;
import com.solrador.android.patient.model.AppType;
import com.solrador.android.patient.model.LoginResponse;
import com.solrador.android.patient.model.PartnerInfo;
import com.solrador.android.patient.model.RegisterResponse;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Allows a user to create a new account.
 */
public class CreateAccountActivity extends FlowProgressActivity implements DateSetCallback {

    /**
     * Captured from the form in attemptCreateAccount and reused by logInAfterSignUp for the login
     * call and saveLogin; password is handled the same way.
     */
    String email;
    /**
     * Follow-up screen flags set in onCreate from intent extras; at most one is true, because
     * onCreate stops at the first extra it finds true.
     */
    boolean openCouponFlag;
    boolean openOrganizationFlag;
    boolean openEmployerFlag;
    boolean openMedicalPracticeFlag;
    boolean openPharmacyFlag;
    boolean openInsuranceFlag;
    Button createButton;
    AutoCompleteTextView emailField;
    ImageView upperCaseIndicator, digitIndicator, lengthIndicator;
    private ImageView logoView;
    EditText passwordField;
    EditText dateOfBirthField;

    /**
     * Server form of the date of birth, year-month-day with a 1-based month and no zero padding,
     * written by onDateSet; dateOfBirthField holds the localized display text instead.
     */
    private String dateOfBirth;
    private String password;
    private CheckBox termsCheckBox;
    private View termsContainer;

    // when user clicks button to create account
    final void attemptCreateAccount() {
        // Checks run in the order password, date of birth, email, and each failure overwrites
        // focusView, so the field focused at the end is the last one that failed.
        boolean cancel = false;
        View focusView = null;

        emailField.setError(null);
        passwordField.setError(null);

        email = emailField.getText().toString();
        password = passwordField.getText().toString();

        // This local shadows the dateOfBirth field: the emptiness check below looks at the
        // displayed text, while createAccount is sent this.dateOfBirth.
        String dateOfBirth = dateOfBirthField.getText().toString();

        // Check if password is valid
        // At least one upper case English letter
        // At least one lower case English letter
        // At least one digit
        // At least 8 characters minimum
        if(com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(password)) {
            passwordField.setError("Password is required");
            focusView = passwordField;
            cancel = true;
        } else if (!password.matches("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=\\S+$).{8,}$")) {
            final String title = "INVALID\nPASSWORD";
            final String message = "Your password must contain:\n\n1. At least one upper case letter.\n2. At least one lower case letter.\n3. At least one number.                 \n4. 8 character minimum.               ";
            final String okText = "Okay";
            DialogHelper.showDialogWithActions(this, title, message, okText, null, null, null, true, null);
            // Returns at once, so a password that fails the pattern shows only the dialog, and the
            // date of birth and email checks do not run.
            return;
        }

        // check if date of birth is empty
        if (com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(dateOfBirth)) {
            dateOfBirthField.setError("Date of Birth is required");
            focusView = dateOfBirthField;
            cancel = true;
        }

        if (com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(email)) {
            emailField.setError("Email address is required");
            focusView = emailField;
            cancel = true;
        } else if (!email.contains("@")) {
            emailField.setError(getString(R.string.error_invalid_email));
            focusView = emailField;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt register and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else if (!termsCheckBox.isChecked()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please accept Terms of Service.");
            builder.setPositiveButton("OK", null);
            builder.show();
        } else {
            // The progress indicator stays up through the follow-up login on success; it is hidden
            // in either onError or in the login's onSuccess.
            showProgress(true);
            apiClient.createAccount(email, password, this.dateOfBirth, new ApiCallback<RegisterResponse>() {

                @Override
                public void onSuccess(RegisterResponse response) {

                    AnalyticsUtils.trackEvent(analytics, getAnalyticsScreen(), AnalyticsUtils.actionProperty("CREATE"));

                    logInAfterSignUp();
                }

                @Override
                public void onError(Throwable t) {
                    // Only the progress indicator is hidden; the form keeps its input so the user
                    // can try again.
                    showProgress(false);
                }
            });
        }
    }

    // automatically logs in the user after they sign up
    final void logInAfterSignUp() {
        // The same inherited device info string is later stored as the people push registration id
        // in onAccountCreated for the Android app type.
        String deviceInfo = getDeviceInfo();

        // log in with the new credentials
        apiClient.login(email, password, deviceInfo, new ApiCallback<LoginResponse>() {

            @Override
            public void onSuccess(LoginResponse response) {
                showProgress(false);

                // save the login for this email
                sessionManager.saveLogin(email, response);

                // open correct activity based on intent
                if (openCouponFlag) {
                    // Flags are tested as coupon, then the employer, medical practice or pharmacy
                    // group, then insurance, then organization; since onCreate sets at most one
                    // flag, only one branch can match, and the current flow decides when none is
                    // set.
                    ActivityLauncher.openEnterCoupon(CreateAccountActivity.this, null);

                } else if (openEmployerFlag || openMedicalPracticeFlag || openPharmacyFlag) {
                    // Employer, medical practice and pharmacy share one launcher; the two flags
                    // passed tell the cases apart, and both are false for the employer case.
                    ActivityLauncher.openAddEmployer(CreateAccountActivity.this, openMedicalPracticeFlag, openPharmacyFlag);

                } else if (openInsuranceFlag) {
                    ActivityLauncher.openBasicInfo(CreateAccountActivity.this, true);
                } else if (openOrganizationFlag) {
                    ActivityLauncher.openOrganizationByLocation(CreateAccountActivity.this);
                } else {
                    // open home and basic info for sign up and messages flows,
                    // otherwise the member education agreement
                    if (flowStateStore.getFlow() == Flow.SIGNUP || flowStateStore.getFlow() == Flow.MESSAGES) {
                        // Home is started before basic info, so basic info ends up on top of it.
                        ActivityLauncher.openHomeCleared(CreateAccountActivity.this);
                        ActivityLauncher.openBasicInfo(CreateAccountActivity.this, false);
                    } else {
                        ActivityLauncher.openMemberEducationAgreement(CreateAccountActivity.this, AgreementType.EDUCATION);
                    }
                }

                // Analytics are recorded after the next screen has been started but before this
                // one finishes, using the login response.
                onAccountCreated(response);

                // Recipients are fetched for the new session before this screen finishes.
                ServerRequests.fetchRecipients(CreateAccountActivity.this);
                finish();
            }

            @Override
            public void onError(Throwable t) {
                showProgress(false);
            }
        });
    }

    // open sign in activity
    final void openSignIn() {
        // Starts SignInActivity with this activity's extras, so the same OPEN_* requests reach it;
        // this screen is not finished, so Back returns here.
        AnalyticsUtils.trackEvent(analytics, getAnalyticsScreen(), AnalyticsUtils.actionProperty("SIGN IN"));

        Intent intent = new Intent(CreateAccountActivity.this, SignInActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }

        startActivity(intent);
    }

    private void onAccountCreated(LoginResponse response) {
        analytics.getPeople().set("SIGN IN", "TRUE");

        // Super properties mark later events as registered and carry the account creation date; a
        // JSONException only leaves out the properties not yet put, and the object is still
        // registered.
        JSONObject superprops = new JSONObject();
        try {
            superprops.put("REGISTERED", true);
            superprops.put("ACCOUNT CREATED", response.getAccount_creation_date());
        } catch (JSONException e) {
            // do nothing
        }

        analytics.registerSuperProperties(superprops);

        // The new user id, as a string, is aliased first and then used to identify both analytics
        // and people.
        analytics.alias(String.valueOf(response.getUser_id()), null);

        flowStateStore.setRegistered(true);

        analytics.identify(String.valueOf(response.getUser_id()));
        analytics.getPeople().identify(String.valueOf(response.getUser_id()));
        analytics.getPeople().set("MEMBER ID", response.getMember_id());
        // AppsFlyer's customer id is the member id, while analytics identify by the user id.
        com.appsflyer.AppsFlyerLib.getInstance().setCustomerUserId(String.valueOf(response.getMember_id()));

        // log to marketing events platform
        com.appsflyer.AppsFlyerLib.getInstance().trackEvent(this.getApplicationContext(), "registration", null);
        facebookLogger.logEvent("fb_mobile_complete_registration");

        final String conversionId = "YOUR_CONVERSION_ID";
        final String conversionLabel = "YOUR_REGISTRATION_CONVERSION_LABEL";

        // The registration conversion is reported with the value 1, while the first-open report in
        // BlankActivity uses 0.00.
        com.google.ads.conversiontracking.AdWordsConversionReporter.reportWithConversionId(this.getApplicationContext(), conversionId, conversionLabel, "1", true);

        analytics.getPeople().set("USER ID", response.getUser_id());
        analytics.getPeople().set("createdAt", response.getAccount_creation_date());

        // The push registration id is set only for the Android app type, and the value stored is
        // getDeviceInfo's string.
        if (AppType.getAppType(this) == AppType.Android) {
            analytics.getPeople().setPushRegistrationId(getDeviceInfo());
        }
    }

    @Override
    public void onDateSet(int year, int month, int day) {

        // For month 3 and day 7 this stores year-3-7; the month arrives 1-based, as the month - 1
        // below shows, and no zero padding is added.
        dateOfBirth = year + "-" + month + "-" + day;

        // Get date format according to the locale
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
        // The Calendar starts at the current moment and only year, month and day are replaced;
        // LONG date formatting shows no time, so the leftover time of day never appears.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        // Set Date of Birth in its respective field
        dateOfBirthField.setText(dateFormat.format(cal.getTime()));
        // Clears any Date of Birth is required error left by attemptCreateAccount.
        dateOfBirthField.setError(null);

    }

    @Override
    protected String getScreenName() {
        return getTitle().toString();
    }

    @Override
    public void onBackPressed() {

        AnalyticsUtils.trackEvent(analytics, getAnalyticsScreen(), AnalyticsUtils.actionProperty("BACK"));

        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the server-form date across recreation; onCreate reads it back after loading the
        // stored one, so the saved value wins.
        outState.putString("dateOfBirth", dateOfBirth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);

        SettingsFetcher.fetchSettings(this, flowStateStore, apiClient);

        upperCaseIndicator = (ImageView) findViewById(R.id.upper_case_indicator);
        digitIndicator = (ImageView) findViewById(R.id.digit_indicator);
        lengthIndicator = (ImageView) findViewById(R.id.length_indicator);

        logoView = (ImageView) findViewById(R.id.logo);
        PartnerInfo partnerInfo = flowStateStore.getPartnerInfo();

        // The partner logo loads only when partner info exists and has a non-empty logo_url, which
        // is appended to the build's base URL.
        String logoUrl = partnerInfo == null ? null : partnerInfo.getLogo_url();
        if (!com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(logoUrl)) {
            Picasso.with(this).load(BuildProperties.getBaseUrl()+logoUrl).into(logoView);
        }

        // The messages flow swaps the create-account header for the sign-in header.
        if (flowStateStore.getFlow() == Flow.MESSAGES) {
            findViewById(R.id.createAccountHeader).setVisibility(View.GONE);
            findViewById(R.id.signinHeader).setVisibility(View.VISIBLE);
        }



        // check if it's coupon intent, if yes we set couponFlag
        if (getIntent().getExtras() != null) {
            // Extras are tested in the order coupon, employer, medical practice, organization by
            // location, pharmacy, insurance, and only the first true one sets its flag; with both
            // OPEN_EMPLOYER_ACTIVITY and OPEN_PHARMACY_ACTIVITY true, only openEmployerFlag is
            // set.
            if (getIntent().getBooleanExtra("OPEN_COUPON_ACTIVITY", false) == true) {
                openCouponFlag = true;

                // check if it's employer intent, if yes we set employerFlag
            } else if (getIntent().getExtras() != null) {
                if (getIntent().getBooleanExtra("OPEN_EMPLOYER_ACTIVITY", false) == true) {
                    openEmployerFlag = true;

                    // check if it's medical practice intent, if yes we set medicalPracticeFlag
                } else if (getIntent().getExtras() != null) {
                    if (getIntent().getBooleanExtra("OPEN_MEDICAL_PRACTICE_ACTIVITY", false) == true) {
                        openMedicalPracticeFlag = true;

                    } else if (getIntent().getExtras() != null) {
                        if (getIntent().getBooleanExtra("OPEN_ORGANIZATION_BY_LOCATION_ACTIVITY", false) == true) {
                            openOrganizationFlag = true;

                        } else if (getIntent().getExtras() != null) {
                            if (getIntent().getBooleanExtra("OPEN_PHARMACY_ACTIVITY", false) == true) {
                                openPharmacyFlag = true;

                            } else if (getIntent().getExtras() != null) {
                                if (getIntent().getBooleanExtra("OPEN_INSURANCE_ACTIVITY", false) == true) {
                                    openInsuranceFlag = true;
                                }
                            }
                        }
                    }
                }

            }
        }

        emailField = (AutoCompleteTextView) findViewById(R.id.email);

        EmailAutoCompleter.populateEmailSuggestions(this, emailField);
        // Prefilled with the email that sessionManager has saved.
        emailField.setText(sessionManager.getSavedEmail());

        dateOfBirthField = (EditText) findViewById(R.id.date_of_birth);
        // The server-form date and the field text both start from flowStateStore, so the field
        // shows the stored string as is, not the localized form that onDateSet writes.
        dateOfBirth = flowStateStore.getDateOfBirth();
        dateOfBirthField.setText(flowStateStore.getDateOfBirth());
        if (savedInstanceState != null) {
            dateOfBirth = savedInstanceState.getString("dateOfBirth");
        }

        passwordField = (EditText) findViewById(R.id.password);
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Submits on the IME action with id R.id.login or on IME_NULL, which a hardware
                // Enter key produces; returning true consumes the event.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptCreateAccount();
                    return true;
                }
                return false;
            }
        });
        passwordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While the password has focus, the requirements help is shown; a background
                // thread waits 500 ms and then scrolls on the UI thread, since views may only be
                // touched there and sleeping on it would freeze the screen.
                if (hasFocus) {
                    findViewById(R.id.passwordHelpLayout).setVisibility(View.VISIBLE);
                    new Thread() {
                        @Override
                        public void run() {
                            try {Thread.sleep(500);} catch(InterruptedException e){}
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ScrollView scrollView = (ScrollView) findViewById(R.id.createAccountScrollView);
                                    // Scrolls to 700 pixels above the create button's y position;
                                    // createButton is assigned further down in onCreate, which has
                                    // finished by the time this posted runnable runs.
                                    scrollView.smoothScrollTo(0,(int)(createButton.getY() - 700.0f));
                                }
                            });
                        }
                    }.start();
                } else {
                    findViewById(R.id.passwordHelpLayout).setVisibility(View.GONE);
                }
            }
        });
        passwordField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = passwordField.getText().toString();
                // These marks are hints only; submission is decided by the regex in
                // attemptCreateAccount. Lower case and whitespace have no mark of their own.
                if (str.length() < 8) {
                    lengthIndicator.setImageResource(R.drawable.x_icon);

                } else {
                    lengthIndicator.setImageResource(R.drawable.check_icon);
                }

                if (str.matches(".*\\d.*")) {
                    digitIndicator.setImageResource(R.drawable.check_icon);
                } else {
                    digitIndicator.setImageResource(R.drawable.x_icon);
                }

                // The case mark passes only for mixed case: ABCD1234 and abcd1234 each equal one
                // of their case conversions and show the x, while aBcd shows the check.
                if (str.equals(str.toLowerCase()) || str.equals(str.toUpperCase())) {
                    upperCaseIndicator.setImageResource(R.drawable.x_icon);
                } else {
                    upperCaseIndicator.setImageResource(R.drawable.check_icon);
                }
            }
        });
        createButton = (Button) findViewById(R.id.create_account_button);
        createButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                attemptCreateAccount();
            }
        });

        termsCheckBox = (CheckBox) findViewById(R.id.create_account_terms_checkbox);
        termsContainer = (View) findViewById(R.id.create_account_terms);

        final float scale = getResources().getDisplayMetrics().density;
        // Converts 10 dp to pixels; at density 2.0 this is 20.5, cast down to 20, and it is added
        // to the checkbox's left padding.
        int dpAsPixels = (int) (10*scale + 0.5f);
        termsCheckBox.setPadding(termsCheckBox.getPaddingLeft() + dpAsPixels, termsCheckBox.getPaddingTop(), termsCheckBox.getPaddingRight(), termsCheckBox.getPaddingBottom());

        termsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the terms container opens the terms screen; acceptance itself is read
                // only from the checkbox.
                ActivityLauncher.openTerms(CreateAccountActivity.this);
            }
        });
        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checking the box hides the keyboard; unchecking it leaves the keyboard as it
                    // is.
                    hideKeyboard();
                }
            }
        });

        emailField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN of Enter is handled, so the matching key-up does not fire a
                // second time; returning true keeps Enter from reaching the email field while
                // focus moves to the date field and the picker opens.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        emailField.clearFocus();
                        dateOfBirthField.requestFocus();
                        hideKeyboard();
                        showDatePickerDialog(dateOfBirthField);

                        return true;
                    }
                }
                return false;
            }
        });

        findViewById(R.id.sign_in_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSignIn();
            }
        });
    }

    public void showDatePickerDialog(View v) {
        // Picked dates come back through onDateSet, the DateSetCallback this activity implements.
        DialogFragment newFragment = (DialogFragment) DatePickerFragment.newInstance(true);
        newFragment.show(getFragmentManager(), "datePicker");
    }

    @Override
    protected boolean usesBackButton() {
        return true;
    }
}
