/*
 * Shows the screen where the patient chooses between a psychologist and a psychiatrist visit.
 * onCreate reads both segment sets from preferences and fills the price texts: the psychologist
 * segments are sorted shortest first, and the psychiatrist segments become an initial visit and a
 * follow-up line. It then wires the two options and a help icon. proceedWithSelection stores the
 * chosen visit type in preferences and opens the next screen. onResume resets the visit type and
 * selected provider each time the screen returns to the foreground.
 */
package com.solrador.android.patient.flow.shared.provider;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.FlowProgressActivity;
import com.solrador.android.patient.flow.visitation.intake.SelectPatientActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.model.CallSegment;
import com.google.api.client.repackaged.com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;

public class SelectPsychProviderTypeActivity extends FlowProgressActivity {

    private View firstOption;
    private View secondOption;

    @Override
    protected boolean shouldShowProgress() {
        return true;
    }

    @Override
    protected String getScreenTitle() {
        return "PSYCH PROVIDER TYPE";
    }

    @Override
    protected int getCurrentStepIndex() {
        // Reports the index of SelectPatientActivity's name in flowSteps, so the progress display
        // shows that step; indexOf gives -1 when the name is absent.
        return flowSteps.indexOf(SelectPatientActivity.class.getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_provider_type);

        firstOption = findViewById(R.id.select_provider_option1);
        secondOption = findViewById(R.id.select_provider_option2);

        final CallSegment[] psychiatristSegments = preferences.getPsychiatristSegments();
        // The shortest segment is shown below as the follow-up, and the longest as the initial
        // visit.
        final CallSegment shortestSegment
                = preferences.getShortestSegmentFallback(psychiatristSegments);
        final CallSegment longerSegment
                = preferences.getLongestSegmentFallback(psychiatristSegments);

        ArrayList<CallSegment> psychologistSegments = new ArrayList<>();
        Collections.addAll(psychologistSegments, preferences.getPsychologistSegments());
        // The comparator sorts by ascending length, so the list reads from shortest to longest.
        Collections.sort(psychologistSegments, CallSegmentComparator.getInstance());

        StringBuilder information = new StringBuilder();

        // i tracks the position so that a newline goes between lines but not after the last one;
        // three segments give two newlines.
        int i = 0;
        for (CallSegment segment : psychologistSegments) {
            boolean hasInsuranceError = !Strings.isNullOrEmpty(segment.getInsurance_error());
            String star = hasInsuranceError ? "*" : "";
            String insuranceErrorInElement = (hasInsuranceError) ? "*" + segment.getInsurance_error() : "";
            // Integer division turns the length into whole minutes and drops any remainder: 1800
            // gives 30, and 1830 also gives 30.
            information.append(segment.getSegment_length() / 60)
                    .append(" minutes - ")
                    .append(segment.getDisplay_price())
                    .append(star);
            if (i != psychologistSegments.size() - 1) {
                information.append("\n");
            }
            i++;
            // Each segment with an error overwrites the note, so after the loop the note holds the
            // error of the last such segment in sorted order.
            if (!Strings.isNullOrEmpty(insuranceErrorInElement)) {
                TextView mCoverageNotAvailable = (TextView) findViewById(R.id.modality_insurance_coverage_not_available);
                mCoverageNotAvailable.setText(insuranceErrorInElement);
            }
        }

        TextView durationPriceField = (TextView) findViewById(R.id.select_provider_duration);
        durationPriceField.setText(information);

        // Each line's star follows its own segment's error. The note shows longerSegment's error,
        // or shortestSegment's if only that one has an error.
        boolean hasInsuranceError = !Strings.isNullOrEmpty(longerSegment.getInsurance_error());
        boolean shortHasInsuranceError = !Strings.isNullOrEmpty(shortestSegment.getInsurance_error());
        String star = hasInsuranceError ? "*" : "";
        String shortStar = shortHasInsuranceError ? "*" : "";
        String insuranceError = (hasInsuranceError) ? "*" + longerSegment.getInsurance_error()
                : (shortHasInsuranceError) ? "*" + shortestSegment.getInsurance_error() : "";

        TextView durationPriceField2 = (TextView) findViewById(R.id.select_provider_duration2);
        durationPriceField2.setText("Initial Visit ("
                + longerSegment.getSegment_length() / 60 + " minutes) - "
                + longerSegment.getDisplay_price() + star
                + "\nFollow-up ("
                + shortestSegment.getSegment_length() / 60 + " minutes) - "
                + shortestSegment.getDisplay_price() + shortStar);

        // This runs after the loop, so a psychiatrist error replaces any psychologist note; if
        // neither psychiatrist segment has an error, the psychologist note from the loop stays.
        if (!Strings.isNullOrEmpty(insuranceError)) {
            TextView mCoverageNotAvailable = (TextView) findViewById(R.id.modality_insurance_coverage_not_available);
            mCoverageNotAvailable.setText(insuranceError);
        }

        // The first option selects a psychologist visit (false) and the second a psychiatry visit
        // (true).
        firstOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedWithSelection(false);
            }
        });

        secondOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedWithSelection(true);
            }
        });

        View questionIcon = findViewById(R.id.select_provider_icon);
        questionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The screen is tracked for analytics before the bundled HTML asset opens.
                trackScreen("Psychology vs. Psychiatry");
                ActivityLauncher.openHtmlView(SelectPsychProviderTypeActivity.this, "Psychology vs. Psychiatry", "file:///android_asset/content/psychology_vs_psychiatry.html");
            }
        });
    }

    /**
     * For psychiatry, the choice is only recorded when psychiatry is enabled. A positive last
     * psychiatrist ID opens that psychiatrist's bio, passed under "psychID"; otherwise the
     * provider list opens. When psychiatry is disabled, an event is logged and an apology dialog
     * is shown, and preferences stay unchanged. For a psychologist, a positive selected provider
     * leads to its appointment durations; otherwise the how-to-schedule screen opens.
     */
    final void proceedWithSelection(final boolean isPsychiatryVisit) {
        if (isPsychiatryVisit) {
            if (preferences.isPsychiatryEnabled()) {
                preferences.setPsychVisitType(true);
                if (preferences.getLastPsychiatristId() > 0) {
                    Bundle args = new Bundle();
                    args.putInt("psychID", preferences.getLastPsychiatristId());
                    ActivityLauncher.openPsychBio(this, null, args);
                } else {
                    ActivityLauncher.openSelectProviderBio(this);
                }
            } else {
                AnalyticsUtils.trackEvent(eventType, "LOCATION NOT SERVICEABLE", AnalyticsUtils.keyValueProperty("PROVIDER", "Psychiatrist"));

                String title = "WE'RE\nSORRY";
                String message = "We're sorry but there are no psychiatrists currently available to see you in your state. We encourage you to check back again as we expand our practice in your state.";
                String positiveButton = "Okay";
                DialogHelper.showDialogWithActions(this, title, message, positiveButton, null, null, null, true, null);
            }
        } else {
            preferences.setPsychVisitType(false);

            if (preferences.getSelectedProvider() > 0) {
                ActivityLauncher.openAppointmentDurationForProvider(this, preferences.getSelectedProvider());
            } else {
                ActivityLauncher.openHowToSchedule(this);
            }
        }
    }

    //region life cycle
    @Override
    protected void onResume() {
        super.onResume();

        // Clearing these on every resume means a choice made before leaving the screen is not kept
        // on return.
        preferences.setPsychVisitType(false);
        preferences.setSelectedProvider(0);

    }

    @Override
    protected boolean isLogoVisible() {
        return true;
    }
    //endregion
}
