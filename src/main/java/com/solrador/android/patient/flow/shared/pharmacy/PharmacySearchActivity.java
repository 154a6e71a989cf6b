/*
 * Collects pharmacy search criteria, checks them, and either sends the results to the pharmacy
 * list screen or opens the map picker. For some flows onCreate hands off at once through
 * continueFlow. It then wires the buttons, the filter toggle and the type radio group, and loads
 * the saved address into flowState. runSearch clears old errors and checks the fields. Only when
 * every check passes does it start the search, with a loading state that both callbacks clear.
 */
package com.solrador.android.patient.flow.shared.pharmacy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.base.FlowProgressActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.model.PharmacyResult;
import com.solrador.android.patient.model.PharmacyType;
import com.solrador.android.patient.model.SaveAddressRequest;

public class PharmacySearchActivity extends FlowProgressActivity {

	private RadioButton retailRadio;
	private RadioButton mailOrderRadio;
	private RadioButton longTermCareRadio;
	private RadioButton specialtyRadio;

	private CheckBox includeFlagBox;

	private Button mapButton;
	private Button searchButton;
	private EditText zipCodeField;
	private EditText nameField;
	private EditText phoneField;

	private View filterToggle;
	private TextView filterToggleText;
	private ImageView filterToggleIcon;

	/**
	 * Read before it is flipped: while false, a tap shows the filters panel and sets it true;
	 * while true, a tap hides the panel and sets it false. It starts false, so the first tap shows
	 * the panel.
	 */
	private boolean filtersHidden;

	/**
	 * Without a saved address and with a known region, the user is sent to enter an address;
	 * otherwise ActivityLauncher routes by account state. This screen finishes either way.
	 */
	private void continueFlow() {
		if (!flowState.isAddressAdded() && !flowState.isRegionUnknown()) {
			ActivityLauncher.openMyAddress(this);
		} else {
			ActivityLauncher.routeByAccountState(this, flowState);
		}
		finish();
	}

	/**
	 * No finish() is called, so backing out of the map returns to this search screen.
	 */
	final void openMap() {
		Intent intent = new Intent(this, PharmacyMapActivity.class);
		startActivity(intent);
	}

	/**
	 * runSearch puts the missing-type error on the specialty radio whichever type is meant, so
	 * clearing that one view removes it. It runs on every change in the radio group.
	 */
	final void clearTypeError() {
		specialtyRadio.setError(null);
	}

	final void toggleFilters() {
		findViewById(R.id.filters).setVisibility(filtersHidden ? View.GONE : View.VISIBLE);
		filterToggleText.setText(filtersHidden ? "SHOW FILTERS" : "HIDE FILTERS");
		filterToggleIcon.setImageResource(filtersHidden ? R.drawable.ic_arrow_right : R.drawable.ic_arrow_down);
		filtersHidden = !filtersHidden;
	}

	/**
	 * Every check runs, so several errors can show at once, and each failing check overwrites
	 * viewForFocus, so the last failure gets focus. Example: zip "123" with no type selected marks
	 * both views and focuses the mail order radio.
	 */
	final void runSearch() {
		nameField.setError(null);
		zipCodeField.setError(null);
		phoneField.setError(null);
		specialtyRadio.setError(null);

		View viewForFocus = null;

		String zipCode = zipCodeField.getText().toString();
		String phoneNumber = phoneField.getText().toString();
		String name = nameField.getText().toString();
		boolean hasErrors = false;

		// An empty zip passes here and is caught only by the all-empty check below. Any zip of 5
		// or more characters passes, because length is the only test.
		if (!TextUtils.isEmpty(zipCode) && zipCode.length() < 5) {
			zipCodeField.setError("Zipcode should be 5 characters long");
			viewForFocus = zipCodeField;
			hasErrors = true;
		}

		if (!TextUtils.isEmpty(phoneNumber) && (phoneNumber.length() < 10)) {
			phoneField.setError("Phone number should be 10 characters long");
			viewForFocus = phoneField;
			hasErrors = true;
		}

		// The error shows on the specialty radio, but focus goes to the mail order radio.
		if (!mailOrderRadio.isChecked() && !retailRadio.isChecked() && !longTermCareRadio.isChecked() && !specialtyRadio.isChecked()) {
			specialtyRadio.setError("Pharmacy type should be selected");
			viewForFocus = mailOrderRadio;
			hasErrors = true;
		}

		// Checked last, so when nothing was entered its zip error and focus win over the type
		// error.
		if (TextUtils.isEmpty(zipCode) && TextUtils.isEmpty(phoneNumber) && TextUtils.isEmpty(name)) {
			zipCodeField.setError("At least one of zip code, name or phone number is required");
			viewForFocus = zipCodeField;
			hasErrors = true;
		}

		if (hasErrors) {
			viewForFocus.requestFocus();
		} else {
			setLoading(true);
			// The chain ends in SPECIALTY without testing it; the checks above already ensured one
			// of the four radios is checked.
			PharmacyType pharmacyType = retailRadio.isChecked() ? PharmacyType.RETAIL : mailOrderRadio.isChecked() ? PharmacyType.MAIL_ORDER
					: longTermCareRadio.isChecked() ? PharmacyType.LONG_TERM_CARE : PharmacyType.SPECIALTY;
			boolean openOnly = includeFlagBox.isChecked();

			screenHelper.searchPharmacies(name, null, null, zipCode, phoneNumber, openOnly, pharmacyType, new ApiCallback<PharmacyResult[]>() {

				@Override
				public void onSuccess(PharmacyResult[] result) {
					setLoading(false);
					// A null and an empty array both count as no match: a dialog opens and the
					// user stays on this screen.
					if (result == null || result.length == 0) {
						DialogHelper.showDialogWithActions(PharmacySearchActivity.this, "NO\nPHARMACY!",
								"We couldn't find any pharmacies based on your search criteria. Please try again.", "OK", null, null, null, true,
								null);
					} else {
						showResults(result);
					}
				}

				@Override
				public void onError(Throwable error) {
					setLoading(false);
				}
			});
		}
	}

	/**
	 * Passes the whole array under the pharmacyResult key and keeps this screen beneath the list.
	 */
	private void showResults(PharmacyResult[] result) {
		Intent intent = new Intent(PharmacySearchActivity.this, PharmacyListActivity.class);
		intent.putExtra("pharmacyResult", result);
		startActivity(intent);
	}

	/**
	 * Uses the pharmacy list's step, so search, list and map all show the same position in the
	 * progress indicator.
	 */
	@Override
	protected int getCurrentStepIndex() {
		return flowSteps.indexOf(PharmacyListActivity.class.getSimpleName());
	}

	@Override
	protected String getScreenName() {
		return getTitle().toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_pharmacy);

		zipCodeField = (EditText) findViewById(R.id.zip_code);
		nameField = (EditText) findViewById(R.id.pharmacy_name);
		phoneField = (EditText) findViewById(R.id.phone_number);

		filterToggle = findViewById(R.id.filters_toggle);
		filterToggleText = (TextView) findViewById(R.id.filters_toggle_text);
		filterToggleIcon = (ImageView) findViewById(R.id.filters_toggle_icon);

		retailRadio = (RadioButton) findViewById(R.id.radio_retail);
		mailOrderRadio = (RadioButton) findViewById(R.id.radio_mail_order);
		longTermCareRadio = (RadioButton) findViewById(R.id.radio_long_term_care);
		specialtyRadio = (RadioButton) findViewById(R.id.radio_specialty);

		// PSYCH flows that are not a psychiatry visit, and all LC flows, skip this screen immediately.
		switch (flowState.getCurrentFlow()) {
		case PSYCH:
		case PSYCH_LOGGED_IN:
			if (!flowState.isPsychVisitType()) {
				continueFlow();
			}
			break;
		case LC:
		case LC_LOGGED_IN:
			continueFlow();
			break;
		}

		filterToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleFilters();
			}
		});

		mapButton = (Button) findViewById(R.id.map_search);
		searchButton = (Button) findViewById(R.id.search);

		mapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissKeyboard();
				AnalyticsUtils.trackEvent(tracker, getScreenLabel(), AnalyticsUtils.actionProperty("Map"));
				openMap();
			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissKeyboard();
				AnalyticsUtils.trackEvent(tracker, getScreenLabel(), AnalyticsUtils.actionProperty("Search"));
				runSearch();
			}
		});

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				clearTypeError();
			}
		});

		includeFlagBox = (CheckBox) findViewById(R.id.pharmacy_include_flag);

		// A non-null address marks the flow as having one, so the map screen's routing later skips
		// the address step; a failed fetch changes nothing.
		screenHelper.getAddress(new ApiCallback<SaveAddressRequest>() {
			@Override
			public void onSuccess(SaveAddressRequest request) {
				if (request != null) {
					flowState.setAddressAdded(true);
					flowState.setAddress(request);
				}
			}

			@Override
			protected void onError(Throwable error) {
				// Do nothing
			}

			@Override
			protected String getOkText(Throwable error) {
				return null;
			}
		});
	}

	/**
	 * The per-flow choice is the same as on the map screen: no listener for MY_HEALTH, a generic
	 * one for SIGNUP, and a flowState-based pharmacy skip for every other flow.
	 */
	@Override
	protected View.OnClickListener createNavListener() {
		switch (flowState.getCurrentFlow()) {
		case MY_HEALTH:
			return null;
		case SIGNUP:
			return ActivityLauncher.createClickListener(this);
		default:
			return ActivityLauncher.createPharmacySkipClickListener(this, flowState);
		}
	}

	@Override
	protected String getSkipLabel() {
		return "Skip";
	}

	@Override
	protected boolean isSkippable() {
		return true;
	}
}
