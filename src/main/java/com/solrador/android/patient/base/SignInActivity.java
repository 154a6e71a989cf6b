/*
 * Runs the sign-in screen. onCreate reads at most one follow-up target from boolean intent extras,
 * pre-fills the saved email and wires listeners built from this activity. onEditorAction and
 * onSubmitClick both lead to attemptSignIn, which checks the fields locally and then calls
 * partnerLookup.login. On success the session is saved, analytics are updated, recipients and
 * profile data are requested, and one destination screen is opened, chosen by the flags and then
 * by the current flow.
 */
package com.solrador.android.patient.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.api.ServerRequests;
import com.solrador.android.patient.flow.FlowHelper.Flow;
import com.solrador.android.patient.flow.shared.SelectChildActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsTracker;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.ConsultFlows;
import com.solrador.android.patient.misc.EmailAutoCompleter;
import com.solrador.android.patient.misc.schedule.AppointmentScheduler;
import com.solrador.android.patient.model.AppType;
import com.solrador.android.patient.model.LoginResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class SignInActivity extends BaseActivity {

	/**
	 * These open flags are set only in onCreate and at most one ends up true. They are read only
	 * in the login success callback to choose the next screen.
	 */
	boolean openCouponFlag;
	boolean openEmployerFlag;
	boolean openMedicalPracticeFlag;
	boolean openPharmacyFlag;
	boolean openInsuranceFlag;
	boolean openOrganizationFlag;
    /**
     * Used only in the default branch after login, to start the serviceability check.
     */
    AppointmentScheduler flowNavigator;
    private AutoCompleteTextView emailField;
	private EditText passwordField;

	void onHelpClick(View v) {
        ActivityLauncher.openRecoverPassword(this);
	}

	/**
	 * Returns true to consume the key when it is the sign-in IME action or IME_NULL (an Enter key
	 * press), and false so the system handles any other action.
	 */
	boolean onEditorAction(TextView v, int id, KeyEvent ev) {
		if (id == R.id.sign_in || id == EditorInfo.IME_NULL) {
			attemptSignIn();
			return true;
		}
		return false;
	}

	void onSubmitClick(View v) {
		attemptSignIn();
	}

	@Override
	protected String getScreenTitle() {
		return getTitle().toString();
	}

	@Override
	protected boolean allowsAnonymousAccess() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);

		// Only the first matching extra in this else-if chain sets a flag. For example, an intent
		// with both OPEN_COUPON_ACTIVITY and OPEN_INSURANCE_ACTIVITY true sets only
		// openCouponFlag.
		if (getIntent().getExtras() != null && getIntent().getBooleanExtra("OPEN_COUPON_ACTIVITY", false)) {
			openCouponFlag = true;
		} else if (getIntent().getExtras() != null && getIntent().getBooleanExtra("OPEN_EMPLOYER_ACTIVITY", false)) {
            openEmployerFlag = true;
		} else if (getIntent().getExtras() != null && getIntent().getBooleanExtra("OPEN_MEDICAL_PRACTICE_ACTIVITY", false)) {
            openMedicalPracticeFlag = true;
		} else if (getIntent().getExtras() != null && getIntent().getBooleanExtra("OPEN_ORGANIZATION_BY_LOCATION_ACTIVITY", false)) {
            openOrganizationFlag = true;
        } else if (getIntent().getExtras() != null && getIntent().getBooleanExtra("OPEN_PHARMACY_ACTIVITY", false)) {
            openPharmacyFlag = true;
        } else if (getIntent().getExtras() != null && getIntent().getBooleanExtra("OPEN_INSURANCE_ACTIVITY", false)) {
            openInsuranceFlag = true;
        }
        flowNavigator = new AppointmentScheduler(this, partnerLookup, sessionManager, patientInfoStore);

        emailField = (AutoCompleteTextView) findViewById(R.id.email);
		EmailAutoCompleter.populateEmailSuggestions(this, emailField);
		// Pre-fills the email that the session manager saved at the last sign-in, so the user
		// usually types only the password.
		emailField.setText(sessionManager.getSavedEmail());

		passwordField = (EditText) findViewById(R.id.password);
		// Lets the keyboard's action key on the password field start sign-in without tapping the
		// button.
		passwordField.setOnEditorActionListener(SignInEditorActionListener.create(this));

		findViewById(R.id.sign_in_button).setOnClickListener(SignInSubmitListener.create(this));
		findViewById(R.id.sign_in_help).setOnClickListener(SignInHelpListener.create(this));
	}

	/**
	 * Clears old field errors first so that only the current problems are shown. The password is
	 * checked before the email, so when both are invalid the email field becomes focusView and
	 * takes focus, while both errors stay visible.
	 */
	private void attemptSignIn() {
		emailField.setError(null);
		passwordField.setError(null);
		String email = emailField.getText().toString();
		String password = passwordField.getText().toString();
		boolean cancel = false;
		View focusView = null;

        // Null or empty is reported as required. A password under 8 characters, for example a
        // 7-character "abc1234", gets the length error instead.
        if (com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(password)) {
            passwordField.setError("Password is required");
            focusView = passwordField;
            cancel = true;
        } else if (password.length() < 8) {
            passwordField.setError("Password should be at least 8 characters long.");
            focusView = passwordField;
			cancel = true;
		}

        if (com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(email)) {
            emailField.setError("Email address is required");
            focusView = emailField;
            cancel = true;
        }else if (!email.contains("@")) {
            emailField.setError(getString(R.string.error_invalid_email));
            focusView = emailField;
			cancel = true;
		}

        // Every branch that sets cancel also sets focusView, so focusView is non-null here.
        if (cancel) {
            focusView.requestFocus();
        } else {
            // The spinner stays up until one of the callbacks below hides it.
            showProgress(true);
            String deviceToken = getDeviceToken();
            partnerLookup.login(email, password, deviceToken,
                    new ApiCallback<LoginResponse>() {

                        @Override
                        public void onSuccess(LoginResponse response) {
                            showProgress(false);
                            // The session is saved under the email as typed in the field, together
                            // with the server response.
                            sessionManager.saveSession(email, response);
                            trackSignIn(response);
                            ServerRequests.fetchRecipients(SignInActivity.this);
                            AnalyticsUtils.trackEvent(mixpanel, getAnalyticsScreen(), null);
                            // fetchUserData only starts its request; the routing below does not
                            // wait for the profile response.
                            fetchUserData();
                            // Destinations are tried in priority order: coupon, then employer,
                            // medical practice or pharmacy, then insurance, then organization,
                            // then the SIGNUP flow, then the MESSAGES flow, and otherwise the
                            // default. The medical practice and pharmacy flags are passed on so
                            // that one add-employer screen serves all three cases.
                            if (openCouponFlag) {
                                ActivityLauncher.openEnterCoupon(SignInActivity.this, null);
                            } else if (openEmployerFlag|| openMedicalPracticeFlag || openPharmacyFlag) {
                                ActivityLauncher.openAddEmployer(SignInActivity.this, openMedicalPracticeFlag, openPharmacyFlag);
                            } else if (openInsuranceFlag) {
                                ActivityLauncher.openTakeInsurance(SignInActivity.this);
                            } else if (openOrganizationFlag) {
                                ActivityLauncher.openOrganizationByLocation(SignInActivity.this);
                            } else if (patientInfoStore.getFlow() == Flow.SIGNUP) {
                                ActivityLauncher.openHomeCleared(SignInActivity.this);
                            } else if (patientInfoStore.getFlow() == Flow.MESSAGES) {
                                ConsultFlows.sendRequest(SignInActivity.this, partnerLookup, patientInfoStore,
                                        patientInfoStore.getRequestTitle(), patientInfoStore.getRequestBody(), mixpanel);
                            } else {
                                // The serviceability check is given the shared
                                // SignInProceedCallback instance, three false flags and null.
                                flowNavigator.checkServiceability(SignInProceedCallback.getInstance(), false, false, false, null);
                                // If the patient has children, open the select user screen.
                                if (patientInfoStore.hasChildren()) {
                                    Intent intent = new Intent(SignInActivity.this, SelectChildActivity.class);
                                    startActivity(intent);
                                    // Finishing here takes sign-in off the back stack. In the
                                    // pharmacy-search branch below, sign-in stays open behind the
                                    // new screen.
                                    finish();

                                    // Otherwise open pharmacy search screen instead.
                                } else {
                                    ActivityLauncher.openPharmacySearch(SignInActivity.this);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure only the spinner is hidden. The fields keep their input,
                            // so the user can correct it and retry.
                            showProgress(false);
                        }
                    }
            );
        }
    }

    /**
     * Sets the analytics identity after a login. The alias is made only while patientInfoStore
     * reports not registered, and setting registered right after means later sign-ins skip it.
     * Identify then uses the user id, the AppsFlyer customer id is set to the member id, and the
     * push registration id is sent only for the Android app type.
     */
    private void trackSignIn(LoginResponse response) {
        mixpanel.getPeople().set("SIGN IN", "TRUE");
        JSONObject peopleProperties = new JSONObject();
        try {
            peopleProperties.put("REGISTERED", true);
            peopleProperties.put("ACCOUNT CREATED", response.getAccount_creation_date());
        } catch (JSONException e) {
            // Do nothing. It's just analytics.
        }
        // Super properties are registered even if put failed partway, so at most some keys are
        // missing.
        mixpanel.registerSuperProperties(peopleProperties);
        if (!patientInfoStore.isRegistered()) {
            mixpanel.alias(String.valueOf(response.getUser_id()), null);
            patientInfoStore.setRegistered(true);
        }
        mixpanel.identify(String.valueOf(response.getUser_id()));
        mixpanel.getPeople().identify(String.valueOf(response.getUser_id()));
        mixpanel.getPeople().set("MEMBER ID", Integer.valueOf(response.getMember_id()));
		com.appsflyer.AppsFlyerLib.getInstance().setCustomerUserId(String.valueOf(response.getMember_id()));
        mixpanel.getPeople().set("USER ID", Integer.valueOf(response.getUser_id()));
        mixpanel.getPeople().set("createdAt", response.getAccount_creation_date());
        if(AppType.getAppType(this) == AppType.Android) {
            mixpanel.getPeople().setPushRegistrationId(getDeviceToken());
        }
    }

    /**
     * Requests the profile and stores the card's last 4 digits, expiration month and year only
     * when the response has a credit_card entry. If it has none, the values stored before are left
     * as they are. Tracking is started right after the request is issued, not after the response
     * arrives.
     */
    final void fetchUserData() {
    	partnerLookup.fetchProfile(true,
                new ApiCallback<Map<String, Object>>(){
                    @Override
                    public void onSuccess(Map<String, Object> response) {
                        // Store user stored card information
                        if(response != null && response.get("credit_card") != null) {
                            // Expects credit_card to be a Map with String values. Any other type
                            // makes these casts throw inside onSuccess.
                            patientInfoStore.setCardLast4((String) ((Map) response.get("credit_card")).get("last_4"));
                            patientInfoStore.setCardExpirationMonth((String) ((Map) response.get("credit_card")).get("expiration_month"));
                            patientInfoStore.setCardExpirationYear((String) ((Map) response.get("credit_card")).get("expiration_year"));
                        }
                    }

                    @Override
                    protected void onError(Throwable error) {
                        // Do nothing.
                    }

                    @Override
                    protected String getOkText(Throwable error) {
                        return null;
                    }
                }
        );
        AnalyticsTracker.initTracking(sessionManager, partnerLookup, patientInfoStore, mixpanel, null);
    }

}
