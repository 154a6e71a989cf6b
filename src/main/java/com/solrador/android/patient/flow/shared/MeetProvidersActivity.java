/*
 * Shows a provider introduction screen whose header, title, visible buttons and linked HTML pages
 * depend on the providerType and isPediatrics intent extras. onCreate reads the extras into fields
 * and picks three bundled asset URLs and their analytics labels: one set for the psych types, one
 * for other provider types with a pediatric intro variant, and a general set when no type was
 * passed. It then binds them to the intro, selection and oversight buttons. The MD and Psych
 * buttons open the provider list for their fixed type. getContentId reads the same two fields, so
 * it follows the choice made in onCreate.
 */
package com.solrador.android.patient.flow.shared;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ServerRequests;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.model.CallType;

public class MeetProvidersActivity extends BaseActivity {
	
	/**
	 * Set from the extras in onCreate and read again by getContentId; stays null when no
	 * providerType extra is present, which selects the general content.
	 */
	private CallType callType;
	private boolean pediatrics;

	@Override
	protected String getScreenTitle() {
		return getTitle().toString();
	}

	@Override
	protected boolean hasBackButton() {
		return true;
	}

	@Override
	protected OnClickListener getActionButtonListener() {
		return null;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_meet_providers);

		String url;
		String analyticsTitle;
		String selectionUrl = null;
		String selectionTitle = null;
		String oversightUrl = null;
		String oversightTitle = null;
		
		// Extras may be absent entirely; then callType stays null and pediatrics false, so the
		// general branch below runs.
		if(getIntent().getExtras() != null) {
			callType = (CallType) getIntent().getExtras().get("providerType");
			pediatrics = getIntent().getExtras().getBoolean("isPediatrics");
		}
		
		if (callType != null) {

			// Both psych types share one branch; every other CallType falls to default.
			switch(callType) {
				case PSYCHIATRIST:
				case PSYCH:
					
					// Hides the MD button so this branch offers only the Psych list button.
					findViewById(R.id.buttonMD).setVisibility(View.GONE);
					((ImageView) findViewById(R.id.imageViewHeader)).setImageResource(R.drawable.app_bclogo);
					((TextView) findViewById(R.id.textViewTitle)).setText("Meet the Providers");
					
					url = "file:///android_asset/content/psych_intro.html";
					analyticsTitle = "Psych Intro";
					
					selectionUrl = "file:///android_asset/content/psych_screening_and_training.html";
					selectionTitle = "Psych Selection";
					
					oversightUrl = "file:///android_asset/content/psych_quality_and_oversight.html";
					oversightTitle = "Psych Oversight";

					setTitle("Meet the Providers");
					
					break;
					
				default:

					((ImageView) findViewById(R.id.imageViewHeader)).setImageResource(R.drawable.app_dodlogo);
					((TextView) findViewById(R.id.textViewTitle)).setText("Meet the Doctors");
					
					// Hides the Psych button, the mirror of the psych branch, leaving only the MD
					// list button.
					findViewById(R.id.buttonPsych).setVisibility(View.GONE);
				
					// Only the intro page differs for pediatrics; the selection and oversight
					// pages are shared by all non-psych types.
					if (pediatrics) {
						url = "file:///android_asset/content/ped_intro.html";
						analyticsTitle = "Ped Intro";
					} else {
						url = "file:///android_asset/content/our_physicians_intro.html";
						analyticsTitle = "MD Intro";
					}
					
					selectionUrl = "file:///android_asset/content/phys_screening_and_training.html";
					selectionTitle = "MD Selection";
					
					oversightUrl = "file:///android_asset/content/phys_quality_and_oversight.html";
					oversightTitle = "MD Oversight";

					setTitle("Meet the Doctors");
					break;
			}

		} else {
			// With no type, neither list button is hidden, and the screen title and header image
			// are not changed here.
			url = "file:///android_asset/content/introduction.html";
			analyticsTitle = "Introduction";
			
			selectionUrl = "file:///android_asset/content/screening_and_training.html";
			selectionTitle = "Selection";
			
			oversightUrl = "file:///android_asset/content/quality_and_oversight.html";
			oversightTitle = "Oversight";
		}

		// Copied into final locals so the anonymous listeners below can capture them; every branch
		// above assigns all six, so none reaches a listener as null.
		final String finalAnalyticsTitle = analyticsTitle;
		final String finalUrl = url;
		final String finalSelectionUrl = selectionUrl;
		final String finalSelectionTitle = selectionTitle;
		final String finalOversightUrl = oversightUrl;
		final String finalOversightTitle = oversightTitle;
		
		findViewById(R.id.buttonIntro).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Tracks the branch's label, for example Ped Intro, but always shows the page
				// under the fixed heading Introduction.
				trackAction(finalAnalyticsTitle);
				ActivityLauncher.openHtmlView(MeetProvidersActivity.this, "Introduction", finalUrl);
			}

		});
		
		findViewById(R.id.buttonMD).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				
				// Sends both an analytics action and a server event before opening the MD list,
				// whatever callType this screen was opened with.
				trackAction("Our Physicians");
				ServerRequests.sendEvent( MeetProvidersActivity.this, "Our Physicians");
				ActivityLauncher.openProvidersList(MeetProvidersActivity.this, CallType.MD);
				
			}

		});
		
		findViewById(R.id.buttonPsych).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				trackAction("PSYCHOLOGISTS AND PSYCHIATRISTS");
				ServerRequests.sendEvent( MeetProvidersActivity.this, "PSYCHOLOGISTS AND PSYCHIATRISTS");
				ActivityLauncher.openProvidersList(MeetProvidersActivity.this, CallType.PSYCH);
				
			}

		});
		
		findViewById(R.id.buttonSelection).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The heading is fixed while the page and analytics label come from the chosen
				// branch, for example MD Selection with phys_screening_and_training.html.
				trackAction(finalSelectionTitle);
				ActivityLauncher.openHtmlView(MeetProvidersActivity.this, "Screening & Training", finalSelectionUrl);
			}

		});
		
		findViewById(R.id.buttonOversight).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				trackAction(finalOversightTitle);
				ActivityLauncher.openHtmlView(MeetProvidersActivity.this, "Quality & Oversight", finalOversightUrl);
			}

		});
		
	}

	/**
	 * Mirrors the branch choice in onCreate: the psych types map to one id, pediatric non-psych to
	 * another, and non-pediatric non-psych shares its id with the case where no type was passed.
	 */
	@Override
	protected String getContentId() {
		
		String val;
		
		if (callType != null) {
			
			switch(callType) {
				case PSYCHIATRIST:
				case PSYCH:
					val = "FPGcrgpkaf0";
					break;
					
				default:
					if (pediatrics) {
						val = "wAQ1ukkbP1o";
					} else{
						val = "VRA5RVGeRC8";
					}
					break;
			}
		
		} else {
			val = "VRA5RVGeRC8";
		}
		
		return val;
	}

}
