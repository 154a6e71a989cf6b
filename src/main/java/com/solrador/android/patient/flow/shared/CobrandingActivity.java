/*
 * Shows a cobranding logo and a price message, then moves the user on when they continue. onCreate
 * loads the logo from the base URL plus a stored path and picks one of two HTML messages depending
 * on whether the employer is occupational. The continue button and the toolbar next button both
 * call advanceFlow, which routes by the current flow. During signup it shows a pharmacy dialog
 * whose listeners are created from this activity.
 */
package com.solrador.android.patient.flow.shared;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.flow.FlowHelper.Flow;
import com.solrador.android.patient.flow.visitation.intake.SelectPatientActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.DialogHelper;
import com.squareup.picasso.Picasso;

public class CobrandingActivity extends BaseActivity {
    private ImageView logoImage;
    private boolean fromReferral;
    /**
     * Intent extra key marking that the screen was opened from a referral; onCreate reads it into
     * fromReferral.
     */
    public static String openReferralExtra = "OPEN_REFERRAL";
    private View continueButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cobranding);

        logoImage = (ImageView) findViewById(R.id.logo_image);

        // Missing extras and a missing key both read as false.
        fromReferral = getIntent().getExtras() != null && getIntent().getBooleanExtra(openReferralExtra, false);

        continueButton = findViewById(R.id.continue_button);
        String logoUrl = BuildProperties.getBaseUrl() + userPrefs.getCobrandingLogoPopup();
        // Converts 200dp to pixels for the screen density, for example 400 px at density 2.0. The
        // logo is then scaled with centerInside into a square of that size, keeping its aspect
        // ratio.
        int dim = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
        Picasso.with(this)
            .load(logoUrl)
            .resize(dim, dim)
            .centerInside()
            .into(logoImage);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advanceFlow();
            }
        });

        // Html.fromHtml renders the br and b tags, and the display price comes from the on-demand
        // call segment stored in preferences.
        if (userPrefs.isOccupationalEmployer()) {
            ((TextView)findViewById(R.id.status_label)).setText(Html.fromHtml("Your visit with a physician for a <br>work-related injury is<br><b>at no charge.</b><br><br>Any other visit with a physician<br>only costs <b>" + userPrefs.getOnDemandCallSegment().getDisplay_price() + ".</b>"));
        } else {
            ((TextView)findViewById(R.id.status_label)).setText(Html.fromHtml("Your visit with a physician<br>only costs <br><br><b>" + userPrefs.getOnDemandCallSegment().getDisplay_price() + "</b>"));
        }
    }

    @Override
    protected View.OnClickListener createNextClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advanceFlow();
            }
        };
    }

    @Override
    protected String getNextButtonLabel() {
        return "Next";
    }

    @Override
    protected boolean isNextButtonShown() {
        return true;
    }

    @Override
    protected boolean isBackButtonShown() {
        return true;
    }

    final void advanceFlow () {
        // Settings and signup are checked before fromReferral, so the referral extra changes
        // routing only in other flows, where it sends the user through routeAfterSignIn. Otherwise
        // SEE_MD_NOW flows go to patient selection and the rest go to scheduling, with
        // isVisitingForChild passed along.
        if (Flow.SETTINGS == userPrefs.getCurrentFlow()) {
            ActivityLauncher.openHomeCleared(this);
        } else if (Flow.SIGNUP == userPrefs.getCurrentFlow()) {
            DialogHelper.showDialogWithActions(this,
                "NICE\nWORK!",
                "Now, please select your\npreferred pharmacy.\n\nThis will save you time\nin the future when\nyou need to pick up a\nprescription.",
                "Continue", "Not Now",
                CobrandingFirstActionListener.create(this),
                CobrandingSecondActionListener.create(this), false, null);
        } else if (fromReferral){
            ActivityLauncher.routeAfterSignIn(this);
        } else {
            Flow flow = userPrefs.getCurrentFlow();
            if (flow == Flow.SEE_MD_NOW || flow == Flow.SEE_MD_NOW_LOGGED_IN) {
                Intent intent = new Intent(this, SelectPatientActivity.class);
                startActivity(intent);
            } else {
                ActivityLauncher.openScheduleAppointment(this, userPrefs.isVisitingForChild());
            }
        }
    }

    /**
     * Payment prompt whose Continue listener is created from this activity and whose Not Now
     * action comes from ActivityLauncher.createDialogCallback.
     */
    void showPaymentModal(){
        DialogHelper.showDialogWithActions(this,
            "ALMOST\nDONE!",
            "Save even more time by providing your payment info now...Don't worry, your card won't be charged until you visit with a provider.",
            "Continue", "Not Now",
            CobrandingThirdActionListener.create(this),
            ActivityLauncher.createDialogCallback(this, true), false, "ALMOST DONE");
    }

    void exitAfterPharmacy() {
        ActivityLauncher.openCreditCardInfo(this);
        finish();
    }

    void exitAfterDecline() {
        ActivityLauncher.openPharmacySearch(this);
        finish();
    }

    /**
     * Back always clears to home and skips the default handling, so this screen never simply
     * returns to the previous one.
     */
    @Override
    public void onBackPressed() {
        ActivityLauncher.openHomeCleared(this);
    }
}
