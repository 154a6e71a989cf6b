/*
 * Shows an organization's membership page in a WebView and continues the sign-in flow once the
 * page signals an answer. onCreate takes the organization from the flow state, titles the screen
 * with its name, enables JavaScript and loads the page from the build's base URL with the
 * organization's id and type. The WebViewClient intercepts the answer URLs, initializes analytics
 * tracking and, when that finishes, routes either to cobranding or to the post-sign-in route,
 * depending on the stored practice name. The flow-step indicator marks the referral step.
 */
package com.solrador.android.patient.flow.shared;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.FlowProgressActivity;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.flow.visitation.shared.ReferralActivity;
import com.solrador.android.patient.misc.AccountCallback;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsTracker;
import com.solrador.android.patient.model.GetOrganizationByLocationResponse;
import com.solrador.android.patient.model.MulticarePractice;

import java.util.regex.Pattern;

public class OrganizationByLocationActivity extends FlowProgressActivity {

	private WebView webView;
	private GetOrganizationByLocationResponse organization;
	
	// URLs the membership page navigates to once the user has answered
	public final static Pattern AGREEMENT_YES_PATTERN = Pattern.compile("(?i)https://agreement_yes/(.*)");
	public final static Pattern AGREEMENT_NO_PATTERN = Pattern.compile("(?i)https://agreement_no/(.*)");
	public final static Pattern MULTICARE_NO_PATTERN = Pattern.compile("(?i)https://user_multicare_no/(.*)");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization_color);
		
		webView = (WebView) findViewById(R.id.webView);
		// Requires the flow state to already hold the organization, since its name is read on the
		// next line.
		organization = flowState.getOrganizationByLocation();
		
		// Locale.US keeps the uppercase title independent of the device locale's casing rules.
		setTitle(organization.getOrg_name().toUpperCase(java.util.Locale.US));
		setupFlowSteps();
		
		webView.getSettings().setJavaScriptEnabled(true);
	    webView.setWebChromeClient(new WebChromeClient() {
	        public void onProgressChanged(WebView view, int progress) {
	        	// Hides the spinner once loading reaches 90 percent, before the page fully
	        	// completes; progress 85 keeps it shown, 90 hides it.
	        	showProgress(progress < 90);
	        }

	      
	    });
	    webView.setWebViewClient(new WebViewClient() {
	        @Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        	
	        	// Returning true keeps the WebView from loading these answer URLs. Which answer
	        	// was given is not read here; routing depends only on the stored practice's multicare
	        	// value after tracking is initialized.
	        	if (AGREEMENT_YES_PATTERN.matcher(url).find() || 
	        			AGREEMENT_NO_PATTERN.matcher(url).find() ||
	        			MULTICARE_NO_PATTERN.matcher(url).find()) {
	        		// Progress covers the tracking setup; onFinished hides it again before
	        		// navigating.
	        		showProgress(true);
		        	AnalyticsTracker.initTracking(userService, screenHelper, flowState, mixpanel, new AccountCallback() {

						public void onFinished() {
							showProgress(false);
							
							// The practice name stored in the flow state decides the route; any
							// value that fromValue does not turn into YES goes through
							// routeAfterSignIn.
							MulticarePractice multicare = MulticarePractice.fromValue(flowState.getPracticeName());
							
							// a multicare organization routes to the cobranding screen
							if (MulticarePractice.YES == multicare) {
								ActivityLauncher.openCobranding(OrganizationByLocationActivity.this, true);
							} else {
								ActivityLauncher.routeAfterSignIn(OrganizationByLocationActivity.this);
							}
							
						}
		        		
		        	});
		        	return true;
	        	}
	        	
	            // Any other URL loads in the WebView as usual.
	            return false;
	        }
	    });
		
		// For example, org_id 12 and org_type 3 give the base URL followed by
		// /health_systems/membership/?org_id=12&org_type=3&api_version=5.
		webView.loadUrl(BuildProperties.getBaseUrl()+"/health_systems/membership/?org_id="+organization.getOrg_id()+"&org_type="+organization.getOrg_type()+"&api_version="+5);
		
	}

	@Override
	protected boolean hasBackButton() {
		return true;
	}
	
	/**
	 * Reports the position of ReferralActivity's simple name in flowSteps, so the indicator shows
	 * the referral step while this screen is open.
	 */
	@Override
	protected int getCurrentStepIndex() {
		return flowSteps.indexOf(ReferralActivity.class.getSimpleName());
	}

}
