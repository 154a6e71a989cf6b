/*
 * Shows a web pharmacy picker centred on the device location and turns the page's pick signal into
 * the next step of the flow. Each onResume creates a new Handler, passes it to a LocationPoller,
 * and installs a WebViewClient. A location message either loads the picker page with the
 * coordinates and the organization and payer ids from flowState, or shows a dialog pointing to the
 * location settings. When the page navigates to the pick URL, the pharmacy id is stored in
 * flowState, saved as a favourite, and the user is routed by what the flow still lacks.
 */
package com.solrador.android.patient.flow.shared.pharmacy;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.base.FlowProgressActivity;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.flow.FlowHelper.Flow;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.misc.LocationPoller;
import com.solrador.android.patient.model.AgreementType;
import com.solrador.android.patient.widget.ActionCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PharmacyMapActivity extends FlowProgressActivity {

	// URL the picker page navigates to once a pharmacy has been chosen; group 1 is the pharmacy id
	public static final Pattern PICKER_URL_PATTERN = Pattern.compile("(?i)http://userdidpickpharmacy/(\\d+)\\??");

	/**
	 * Kept so onResume can dismiss it when the user comes back, for example from the location
	 * settings screen.
	 */
	private Dialog locationDialog;

	/**
	 * Replaced on every onResume and set to null in onPause; the Handler callback compares each
	 * message's target with this field, so messages meant for an older Handler are dropped.
	 */
	private Handler locationHandler;

	private WebView mapView;

	/**
	 * Neither action finishes this activity: Check Settings opens the system location settings,
	 * and Cancel opens the education agreement screen.
	 */
	private void showLocationNotFoundDialog() {
		ActionCallback CHECK_SETTINGS = new ActionCallback() {
			@Override
			public void onAction() {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
			}
		};

		ActionCallback CANCEL = new ActionCallback() {
			@Override
			public void onAction() {
				ActivityLauncher.openMemberEducationAgreement(PharmacyMapActivity.this, AgreementType.EDUCATION);
			}
		};
		locationDialog =
				DialogHelper.showDialogWithActions(
						PharmacyMapActivity.this,
						"LOCATION\nNOT FOUND!",
						"Please go to your device Settings, make sure your location settings are enabled, and then try again.",
						"Check Settings", "Cancel", CHECK_SETTINGS, CANCEL, false, null);
	}

	/**
	 * A what of 1 means the location was found and arg1 and arg2 carry it; any other what is
	 * treated as a failure. Example: arg1 = 12345678 gives lat 12.345678 in the picker URL.
	 */
	private void handleMapMessage(Message message) {
		// Coordinates arrive as integers scaled by one million
		double div = 1e6;
		switch (message.what) {
		case 1:
			double lat = message.arg1 / div;
			double log = message.arg2 / div;
			int organizationType = flowState.getOrganizationType();
			int organizationId = flowState.getOrganizationId();
			int payerId = flowState.getPayerId();
			mapView.loadUrl(BuildProperties.getBaseUrl() + "/static/pharm_picker/picker.html?v=3" + "&lat=" + lat + "&long=" + log + "&organization_type="
					+ organizationType + "&organization_id=" + organizationId + "&payer_id=" + payerId);

			// Loading stays on while progress is below 70, so at 69 the spinner shows and at 70 it
			// hides, before the page has fully loaded.
			mapView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					setLoading(newProgress < 70);
				}
			});
			break;
		default:
			// Clears the loading state that onResume turned on before the dialog appears.
			setLoading(false);
			showLocationNotFoundDialog();
			break;
		}
	}

	/**
	 * Reports the pharmacy list's step, so the progress indicator shows the same position on the
	 * map as on the list.
	 */
	@Override
	protected int getCurrentStepIndex() {
		return flowSteps.indexOf(PharmacyListActivity.class.getSimpleName());
	}

	@Override
	protected String getScreenName() {
		return "Pharmacy Map";
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pharmacy_picker);
		mapView = (WebView) findViewById(R.id.map);
		mapView.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This stops a late location result from loading the page or showing the dialog while the
		// activity is paused.
		if (locationHandler != null) {
			locationHandler.removeCallbacksAndMessages(null);
			locationHandler = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (locationDialog != null) {
			locationDialog.dismiss();
		}
		locationHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message message) {
				// After onPause the field is null, so every message is ignored but still reported
				// as handled.
				if (message.getTarget() == locationHandler) {
					handleMapMessage(message);
				}
				return true;
			}
		});
		new LocationPoller(this, locationHandler).start(30);

		mapView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// find() matches the pattern anywhere in the URL and ignores case. Returning false
				// lets the WebView load every URL that does not carry the pick marker.
				Matcher matcher = PICKER_URL_PATTERN.matcher(url);
				boolean shouldOverride = matcher.find();
				if (shouldOverride) {
					int pharmacyId = Integer.parseInt(matcher.group(1));
					flowState.setSelectedPharmacyId(pharmacyId);

					AnalyticsUtils.trackEvent(tracker, getScreenLabel(), AnalyticsUtils.actionProperty("select"));
					// Nothing below depends on this call; its result and any error are discarded.
					screenHelper.addFavoritePharmacy(pharmacyId, new ApiCallback<Boolean>() {
						@Override
						public void onSuccess(Boolean favored) {
						}

						@Override
						protected void onError(Throwable t) {
						}
					});
					// Order matters: the address first, then a payment method (skipped for
					// MY_HEALTH), then flow-specific routing.
					if (!flowState.isAddressAdded()) {
						ActivityLauncher.openMyAddress(PharmacyMapActivity.this);
						finish();
					} else if (flowState.getCurrentFlow() != Flow.MY_HEALTH && !flowState.isPaymentInfoAdded()) {
						ActivityLauncher.openCreditCardInfo(PharmacyMapActivity.this);
						finish();
					} else if (flowState.getCurrentFlow() == Flow.MY_HEALTH || flowState.getCurrentFlow() == Flow.SIGNUP) {
						if (flowState.getCurrentFlow() == Flow.SIGNUP) {
							// SIGNUP opens the agreement without finish(), so this map stays on
							// the back stack.
							ActivityLauncher.openMemberEducationAgreement(PharmacyMapActivity.this, AgreementType.EDUCATION);
						} else {
							ActivityLauncher.openPharmacyList(PharmacyMapActivity.this);
							finish();
						}
					} else {
						ActivityLauncher.openConfirmVisit(PharmacyMapActivity.this);
						finish();
					}
				}
				return shouldOverride;
			}
		});
		setLoading(true);
	}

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
