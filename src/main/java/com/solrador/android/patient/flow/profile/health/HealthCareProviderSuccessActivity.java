/*
 * Confirms that a health care provider was set, then routes the user onward according to the
 * current flow. onCreate hides the content and shows a loading state until
 * AnalyticsTracker.initTracking calls back; the callback then shows the practice logo, or the
 * practice name when there is no logo. The continue button goes through proceedToNextStep, which
 * picks a destination from flowStateStore.getCurrentFlow(). Back presses and the navigation button
 * both go through exitFlow instead, so leaving never takes the next-step route.
 */
package com.solrador.android.patient.flow.profile.health;

import com.solrador.android.patient.misc.AccountCallback;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.flow.FlowHelper;
import com.solrador.android.patient.flow.visitation.intake.SelectPatientActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsTracker;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.misc.FlowNavigator;
import com.solrador.android.patient.misc.schedule.AppointmentScheduler;
import com.solrador.android.patient.widget.ActionCallback;
import com.google.api.client.repackaged.com.google.common.base.Strings;
import com.squareup.picasso.Picasso;

public class HealthCareProviderSuccessActivity extends BaseActivity
{

    private AppointmentScheduler flowPresenter;
    TextView headlineView;
    ImageView photoView;
    TextView nameView;
    View contentView;
    private View continueButton;

    /**
     * Checks run in a fixed order: settings, then signup, then the four visit flows, then
     * everything else; each branch returns, so exactly one navigation happens per click.
     */
    final void proceedToNextStep()
    {
        if (FlowHelper.Flow.SETTINGS == flowStateStore.getCurrentFlow())
        {
            ActivityLauncher.openSettings(this);
            return;
        }
        if (FlowHelper.Flow.SIGNUP == flowStateStore.getCurrentFlow())
        {
            // Signup gets a two-stage prompt: Continue opens pharmacy search, while Not Now opens
            // a second dialog offering card entry, whose own Not Now uses the callback from
            // ActivityLauncher.createDialogCallback.
            DialogHelper.showDialogWithActions(this,
            "NICE\nWORK!",
            "Now, please select your\npreferred pharmacy.\n\nThis will save you time\nin the future when\nyou need to pick up a\nprescription.",
            "Continue", "Not Now", new ActionCallback() {

                @Override
                public void onAction() {
                    ActivityLauncher.openPharmacySearch(HealthCareProviderSuccessActivity.this);
                    // finish() removes this screen after the launch, so back from pharmacy search
                    // does not return here.
                    finish();
                }
            },
            new ActionCallback() {

                @Override
                public void onAction() {
                    DialogHelper.showDialogWithActions(HealthCareProviderSuccessActivity.this,
                    "ALMOST\nDONE!",
                    "Save even more time by providing your payment info now...Don't worry, your card won't be charged until you visit with a provider.",
                    "Continue", "Not Now", new ActionCallback() {

                        @Override
                        public void onAction() {
                            ActivityLauncher.openCreditCardInfo(HealthCareProviderSuccessActivity.this);
                            finish();
                        }
                    },
                    ActivityLauncher.createDialogCallback(HealthCareProviderSuccessActivity.this, true),
                    false, "ALMOST DONE");
                }
            },
            false, null);
            return;
        }
        // The flow is read a second time here, but the earlier branches have already returned, so
        // only non-settings, non-signup flows reach this point.
        FlowHelper.Flow flow = flowStateStore.getCurrentFlow();
        if (
            (flow == FlowHelper.Flow.SEE_MD_NOW) || 
            (flow == FlowHelper.Flow.SEE_MD_NOW_LOGGED_IN) || 
            (flow == FlowHelper.Flow.SCHEDULE_APPOINTMENT) || 
            (flow == FlowHelper.Flow.SCHEDULE_APPOINTMENT_LOGGED_IN)
        ) {
            // The four visit flows continue to patient selection, and this screen stays on the
            // back stack because finish() is not called.
            startActivity(new Intent(this, SelectPatientActivity.class));
            return;
        }
        // Any flow not matched above is handed to FlowNavigator along with the store.
        FlowNavigator.navigateToFlow(this, flowStateStore);
    }

    /**
     * The settings flow goes back to settings and every other flow goes home, so abandoning this
     * screen never runs the signup dialogs.
     */
    final void exitFlow()
    {
        if (flowStateStore.getCurrentFlow() == FlowHelper.Flow.SETTINGS)
        {
            ActivityLauncher.openSettings(this);
            return;
        }
        ActivityLauncher.openHome(this, null);
    }

    @Override
    protected String getActivityTitle()
    {
        return getTitle().toString();
    }

    @Override
    protected boolean hasCloseButton()
    {
        return false;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Overrides the default back behaviour so that back leaves the flow instead of returning
        // to the previous screen.
        exitFlow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_hc_provider_success);

        headlineView = (TextView)findViewById(R.id.headline_view);
        photoView = (ImageView)findViewById(R.id.photo_view);
        nameView = (TextView)findViewById(R.id.name_view);
        contentView = findViewById(R.id.content_view);

        // The content stays hidden until the tracking callback has filled it, so the headline and
        // name are never seen empty.
        contentView.setVisibility(View.GONE);

        flowPresenter = new AppointmentScheduler(this, memberApi, repository, flowStateStore);

        // showLoading(false) is called only inside the callback below, so the loading state lasts
        // until initTracking finishes.
        showLoading(true);
        AnalyticsTracker.initTracking(repository, memberApi, flowStateStore, tracker, new AccountCallback() {

            @Override
            public void onFinished() {
                showLoading(false);
                contentView.setVisibility(View.VISIBLE);

                // initTracking stored the practice's photo and name before this callback.
                String photoUrl = flowStateStore.getPracticeLogo();
                String primaryCareName = flowStateStore.getPracticeName();

                headlineView.setText("WELCOME TO");

                // without a photo, the provider's name is shown instead
                if (Strings.isNullOrEmpty(photoUrl)) {
                    nameView.setText(primaryCareName);
                } else {
                    String url = BuildProperties.getBaseUrl() + photoUrl;
                    // When a logo exists, nameView is given no text, so the logo is shown on its
                    // own.
                    Picasso.with(HealthCareProviderSuccessActivity.this).load(url).into(photoView);
                }
            }
        });

        continueButton = findViewById(R.id.nav_next_button);
        
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedToNextStep();
            }
        });

        ((TextView)findViewById(R.id.continue_plus_text)).setText(
            Html.fromHtml("Your visit with a physician<br>only costs <br><br><b>" + flowStateStore.getOnDemandCallSegment().getDisplay_price() + "</b>"));
    }

    @Override
    protected View.OnClickListener createNavigationListener() {
        // The toolbar navigation button behaves like back, calling exitFlow.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitFlow();
            }
        };
    }

    @Override
    protected String getButtonLabel() {
        return "Done";
    }

}
