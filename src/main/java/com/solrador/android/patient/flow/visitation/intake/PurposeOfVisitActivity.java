/*
 * Collects the free-text reason for a visit, loads any text already stored under getFlowKey() in
 * flowStateStore, and writes it back there before leaving the screen in either direction. onCreate
 * changes the prompt when the flow is marked as a work-related injury. The progress bar's click
 * runs saveAndContinue, which saves and then routes to the next intake screen for the current
 * flow. The bar's label and the analytics action both switch between skip and next on whether the
 * field is empty.
 */
package com.solrador.android.patient.flow.visitation.intake;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.FlowProgressActivity;
import com.solrador.android.patient.flow.legacy.lactation.BabyAgeActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.AppointmentDateUtils;
import com.solrador.android.patient.misc.EditTextHelper;

public class PurposeOfVisitActivity extends FlowProgressActivity {

    /**
     * Read once in onCreate. goToNextScreen also uses it to send the default branch to the injury
     * date screen instead of StartedWhenActivity.
     */
    private boolean isInjury;
    private EditText editText;

    @Override
    protected String getScreenTitle() {
        return getTitle().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_symptoms);

        isInjury = flowStateStore.isWorkRelatedInjury();

        if (isInjury) {
            TextView textView = (TextView) findViewById(R.id.describe_injury_label);
            textView.setText("Please describe where and how your injury occurred:");
        }

        editText = (EditText) findViewById(R.id.message);
        EditTextHelper.attach(this, editText);

        // Restores text saved earlier for the same flow key, for example after the user went
        // forward and came back with back.
        String symptoms = flowStateStore.getPurposeOfVisit(getFlowKey());
        editText.setText(symptoms);
    }

    private void goToNextScreen() {
        // PSYCH flows go to the symptoms/conditions screen and LC flows go to the baby age screen.
        // Every other flow goes to the injury date/time screen when isInjury is set, and to
        // StartedWhenActivity otherwise.
        switch (flowStateStore.getCurrentFlow()) {
            case PSYCH:
            case PSYCH_LOGGED_IN:
                ActivityLauncher.openSymptomsConditions(PurposeOfVisitActivity.this, "symptoms");
                break;
            // The lactation questions follow the purpose (they borrow this screen's step).
            case LC:
            case LC_LOGGED_IN:
                startActivity(new Intent(PurposeOfVisitActivity.this, BabyAgeActivity.class));
                break;
            default:
                if (isInjury) {
                    ActivityLauncher.openDateTimeOfInjury(this);
                } else {
                    startActivity(new Intent(PurposeOfVisitActivity.this, StartedWhenActivity.class));
                }
                break;
        }
    }

    @Override
    protected View.OnClickListener getProgressBarClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndContinue();
            }
        };
    }

    /**
     * Saving first means the text is already in flowStateStore when the next screen starts, and
     * when this screen is reopened later.
     */
    final void saveAndContinue() {
        saveSymptoms();
        goToNextScreen();
    }

    @Override
    protected String getProgressBarActionText() {
        String q;

        String symptoms = editText.getText().toString();
        // An empty field labels the bar with the skip string. Any text, even a single space, gives
        // the next-page string.
        if (com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(symptoms))
            q = getResources().getString(R.string.action_skip);
        else
            q = getResources().getString(R.string.progress_bar_next_page);
        return q;
    }

    private void saveSymptoms() {
        String symptoms = editText.getText().toString();
        // Same empty test as the progress bar label, so the tracked action ("Skip" or "Next")
        // matches what the button showed.
        String textSummary = com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(symptoms) ? "Skip" : "Next";
        AnalyticsUtils.trackEvent(analytics, getEventName(), AnalyticsUtils.actionProperty(textSummary));
        flowStateStore.setPurposeOfVisit(symptoms, getFlowKey());
    }

    @Override
    public void onBackPressed() {
        // Saving before stepping back keeps what was typed. stepBack and fetchUpdates run before
        // super.onBackPressed closes the screen.
        saveSymptoms();
        stepBack();
        AppointmentDateUtils.fetchUpdates(screenHelper);
        super.onBackPressed();
    }

    @Override
    protected boolean hasProgressBar() {
        return true;
    }

    @Override
    protected boolean isFlowStep() {
        return true;
    }
}
