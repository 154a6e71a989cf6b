/*
 * Lets the user pick one of two call segments for a scheduled visit and then opens the calendar
 * for a chosen provider. onCreate reads the provider id from the launching intent's extras,
 * fetches the segment array from FlowManager and labels each button with its length and price. A
 * click stores the chosen segment in FlowManager, logs an analytics action and opens the calendar
 * for that provider id.
 */
package com.solrador.android.patient.flow.visitation.scheduled;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.FlowProgressActivity;
import com.solrador.android.patient.flow.FlowHelper;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.model.CallSegment;

/**
 * Offers a choice between two call segments. The first button always maps to index 0 of
 * FlowManager.getPsychologistSegments() and the second to index 1, so at least two segments must be present.
 */
public class AppointmentDurationActivity extends FlowProgressActivity {
    private Button firstButton;
    private Button secondButton;
    private FlowHelper.Flow flow;
    /**
     * Stays 0 when the intent carries no extras, and is then passed on to the calendar unchanged.
     */
    private int providerId;

    void selectSecondSegment(CallSegment[] mCallSegments, View v) {
        FlowManager.setSelectedPsychSegment(mCallSegments[1]);
        // The analytics label is the fixed text "50", whatever length the second segment actually
        // has.
        AnalyticsUtils.trackEvent(tracker, getScreenName(), AnalyticsUtils.actionProperty("50"));
        ActivityLauncher.openAppointmentCalendarForProvider(this, providerId);
    }

    void selectFirstSegment(CallSegment[] mCallSegments, View v) {
        FlowManager.setSelectedPsychSegment(mCallSegments[0]);
        // The analytics label is the fixed text "25", whatever length the first segment actually
        // has.
        AnalyticsUtils.trackEvent(tracker, getScreenName(), AnalyticsUtils.actionProperty("25"));
        ActivityLauncher.openAppointmentCalendarForProvider(this, providerId);
    }

    @Override
    protected boolean shouldShowProgress() {
        return true;
    }

    @Override
    protected boolean showsBackButton() {
        return true;
    }

    @Override
    protected int getCurrentStepIndex() {
        // Reports the position of AppointmentWindowActivity's simple name in flowSteps, not this
        // class's own name; indexOf gives -1 if that name is absent.
        return flowSteps.indexOf(AppointmentWindowActivity.class.getSimpleName());
    }

    @Override
    protected String getFlowTitle() {
        return getTitle().toString();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_len);

        firstButton= (Button) findViewById(R.id.btn_appointment_len_25);
        secondButton = (Button) findViewById(R.id.btn_appointment_len_50);

        flow = FlowManager.getCurrentFlow();

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            providerId = extras.getInt("selectedProviderId");
        }

        final CallSegment[] mCallSegments = FlowManager.getPsychologistSegments();

        // The length is divided by 60 with integer division, so 1500 shows as "25 minutes for "
        // followed by the display price, and 1530 also shows 25.
        firstButton.setText("" + (mCallSegments[0].getSegment_length() / 60) + " minutes for " + mCallSegments[0].getDisplay_price());
        secondButton.setText("" + (mCallSegments[1].getSegment_length() / 60) + " minutes for " + mCallSegments[1].getDisplay_price());

        // Both listeners capture the array fetched in this call, so a click uses that same array
        // reference even if FlowManager later returns a different one.
        firstButton.setOnClickListener(v -> selectFirstSegment(mCallSegments, v));
        secondButton.setOnClickListener(v -> selectSecondSegment(mCallSegments, v));
    }
}
