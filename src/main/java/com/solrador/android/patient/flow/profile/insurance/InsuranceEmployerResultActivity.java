/*
 * Shows the outcome of adding insurance or an employer: a header message, one price card per
 * covered visit type and a logo, followed by a continue button. The inputs come from intent
 * extras, but for employers the in-network flag is recomputed from two stored prices. When no
 * covered types arrive, defaults are chosen by the stored payer id. Prices and logos come from
 * prefs, which EnterInsuranceActivity.handleResponse updates with the payer's name, logo and id.
 * Continue routes by the current flow.
 */
package com.solrador.android.patient.flow.profile.insurance;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.flow.FlowHelper;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.InfoCardView;
import com.solrador.android.patient.model.CallSegment;
import com.solrador.android.patient.model.CallType;
import com.google.api.client.repackaged.com.google.common.base.Strings;
import com.squareup.picasso.Picasso;

import org.apache.commons.lang.ArrayUtils;

public class InsuranceEmployerResultActivity extends BaseActivity {

  private ImageView logoImage;
  private LinearLayout resultsContainer;
  private Button continueButton;
  private TextView summaryText;

  private boolean inNetwork;
  private boolean isEmployer;
  private int[] coveredTypes;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_insurance_employer_result);
    logoImage = (ImageView) findViewById(R.id.logo_image);
    resultsContainer = (LinearLayout) findViewById(R.id.results_container);
    continueButton = (Button) findViewById(R.id.continue_button);
    summaryText = (TextView) findViewById(R.id.page_title);
    // getExtras is dereferenced, so the intent must carry extras; an absent boolean reads as
    // false, and an absent array as null, which populateResults handles.
    isEmployer = getIntent().getExtras().getBoolean("IS_EMPLOYER_EXTRA");
    inNetwork = getIntent().getExtras().getBoolean("IN_NETWORK_EXTRA");
    coveredTypes = getIntent().getExtras().getIntArray("COVERED_TYPES_EXTRA");
    if (isEmployer) {
      // For employers the extra is ignored: inNetwork is true only when the on-demand segment's
      // dod price equals its regular price.
      inNetwork = prefs.getOnDemandCallSegment().getDod_segment_price().equals(prefs.getOnDemandCallSegment().getSegment_price());

      findViewById(R.id.covered_header).setVisibility(View.VISIBLE);
      summaryText.setText("See below for a summary of\nMediVisit services.");
      ((TextView) findViewById(R.id.covered_header)).setText("Employer Added!");
    } else if (inNetwork) {
      summaryText.setText("Your health insurance plan covers\nMediVisit.");
      findViewById(R.id.covered_header).setVisibility(View.VISIBLE);
    } else {
      summaryText.setText("Your insurance plan doesn't currently\ncover MediVisit.\n\nHowever, insurance isn't required to see a doctor.");
      continueButton.setText("Continue");
    }

    populateResults();
  }

  @Override protected boolean hasBackButton() {
    return true;
  }

  private void populateResults() {
    setLoading(false);

    // Defaults: payer id 0 gets MD, PSYCH and PSYCHIATRIST cards; any other payer gets MD and
    // PSYCHIATRIST only.
    if (coveredTypes == null || coveredTypes.length == 0) {
      if (prefs.getPayerId() == 0) {
        coveredTypes = new int[]{CallType.MD.value(), CallType.PSYCH.value(), CallType.PSYCHIATRIST.value()};
      } else {
        coveredTypes =  new int []{CallType.MD.value(), CallType.PSYCHIATRIST.value()};
      }
    }

    // Cards are added in a fixed MD, psychologist, psychiatrist order whatever the array's order.
    if (ArrayUtils.contains(coveredTypes, CallType.MD.value())) {
      InfoCardView cardView = new InfoCardView(this);
      cardView.bind("Medical Doctor", prefs.getOnDemandCallSegment().getDisplay_price(), null);
      resultsContainer.addView(cardView);
    }

    if (ArrayUtils.contains(coveredTypes, CallType.PSYCH.value())) {
      InfoCardView cardView = new InfoCardView(this);
      // The psychologist card shows the cheapest psychologist segment's price.
      CallSegment shortestSegment = prefs.getCheapestSegment(prefs.getPsychologistSegments());
      cardView.bind("Psychologist", shortestSegment.getDisplay_price(), null);
      resultsContainer.addView(cardView);
    }

    if (ArrayUtils.contains(coveredTypes, CallType.PSYCHIATRIST.value())) {
      CallSegment shortestSegment;
      String label = null;
      // Returning psychiatrist patients (last id above 0) see the shortest (follow-up) segment's
      // price. New ones see the longest, with an initial-visit label.
      if (prefs.getLastPsychiatristId() > 0) {
        shortestSegment = prefs.getShortestSegmentFallback(prefs.getPsychiatristSegments());
      } else {
        shortestSegment = prefs.getLongestSegmentFallback(prefs.getPsychiatristSegments());
        label = "(45 minute initial visit)";
      }
      InfoCardView cardView = new InfoCardView(this);
      cardView.bind("Psychiatrist", shortestSegment.getDisplay_price(), label);
      resultsContainer.addView(cardView);
    }

    // Logo precedence: the employer logo (employer results only), then the stored payer logo, then
    // a bundled drawable chosen by employer, in-network or out-of-network. Example: an employer
    // result with no employer logo but a stored payer logo shows the payer logo.
    String logoUrl = null;
    if (isEmployer && !Strings.isNullOrEmpty(prefs.getEmployerLogo())) {
      logoUrl = BuildProperties.getBaseUrl() + "/" + prefs.getEmployerLogo();
    } else if (!Strings.isNullOrEmpty(prefs.getPayerLogo())) {
      logoUrl = BuildProperties.getBaseUrl() + "/" + prefs.getPayerLogo();
    }
    if (!Strings.isNullOrEmpty(logoUrl)) {
      Picasso.with(this)
          .load(logoUrl)
          .into(logoImage);
    } else if (isEmployer) {
      Picasso.with(this).load(R.drawable.logo_employer).into(logoImage);
    } else if (inNetwork) {
      Picasso.with(this).load(R.drawable.logo_insurance_inn).into(logoImage);
    } else {
      Picasso.with(this).load(R.drawable.logo_insurance_oon).into(logoImage);
    }

    // The button is revealed and wired only after the cards and logo are set up.
    continueButton.setVisibility(View.VISIBLE);
    continueButton.setOnClickListener(this::onContinueClick);
  }

  private void onContinue() {
    // The settings flow goes back to the matching current-employer or current-insurance screen;
    // any other flow moves on to referral.
    if (FlowHelper.Flow.SETTINGS == prefs.getCurrentFlow()) {
      if (isEmployer) {
        ActivityLauncher.openCurrentEmployer(this);
      } else {
        ActivityLauncher.openCurrentInsurance(this);
      }
    } else {
      ActivityLauncher.openReferral(this);
    }
  }

  void onContinueClick(View view) {
    onContinue();
  }
}
