/*
 * Lets the user choose whether to schedule by provider or by time. The button label and each
 * click's destination depend on the flow read once in onCreate. Every click logs an action and
 * registers a "SCHEDULE TYPE" analytics super property before launching the next screen. Each
 * resume clears the selected provider and provider name in FlowManager.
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

import org.json.JSONException;
import org.json.JSONObject;

public class HowToScheduleActivity extends FlowProgressActivity {
    private Button providerButton;
    private Button timeButton;

    @Override
    protected boolean shouldShowProgress() {
        return true;
    }
    @Override
    protected boolean showsBackButton() {
        return true;
    }
    @Override
    protected String getFlowTitle() {
        return getTitle().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ho_to_schedule);

        // Read once here and captured by both listeners, so a later change to the flow in
        // FlowManager is not seen until the activity is created again.
        final FlowHelper.Flow flow = FlowManager.getCurrentFlow();

        providerButton = (Button) findViewById(R.id.btn_how_to_schedule_provider);
        timeButton = (Button) findViewById(R.id.btn_how_to_schedule_times);

        // Flows other than scheduling and LC keep the label set in the layout.
        if (flow == FlowHelper.Flow.SCHEDULE_APPOINTMENT || flow == FlowHelper.Flow.SCHEDULE_APPOINTMENT_LOGGED_IN) {
            providerButton.setText("Find a Doctor");
        } else if (flow == FlowHelper.Flow.LC || flow == FlowHelper.Flow.LC_LOGGED_IN) {
            providerButton.setText("Find a Lactation Consultant");
        }

        providerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.trackEvent(tracker, getScreenName(), AnalyticsUtils.actionProperty("Provider"));

                JSONObject obj = new JSONObject();
                try {
                    obj.put("SCHEDULE TYPE", "PROVIDER");
                } catch (JSONException e) { }
                tracker.registerSuperProperties(obj);

                // Schedule-appointment flows open the doctor bio list, and every other flow opens
                // the provider bio list.
                if (flow == FlowHelper.Flow.SCHEDULE_APPOINTMENT || flow == FlowHelper.Flow.SCHEDULE_APPOINTMENT_LOGGED_IN) {
                    ActivityLauncher.openSelectDoctorBio(HowToScheduleActivity.this);
                } else {
                    ActivityLauncher.openSelectProviderBio(HowToScheduleActivity.this);
                }
            }
        });

        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.trackEvent(tracker, getScreenName(), AnalyticsUtils.actionProperty("Time"));

                JSONObject obj = new JSONObject();
                try {
                    obj.put("SCHEDULE TYPE", "Time");
                } catch (JSONException e) { }
                tracker.registerSuperProperties(obj);

                // Schedule-appointment flows go straight to the calendar, while every other flow
                // first opens the duration screen to pick a segment.
                if (flow == FlowHelper.Flow.SCHEDULE_APPOINTMENT || flow == FlowHelper.Flow.SCHEDULE_APPOINTMENT_LOGGED_IN) {
                    ActivityLauncher.openAppointmentCalendar(HowToScheduleActivity.this);
                } else {
                    ActivityLauncher.openAppointmentDuration(HowToScheduleActivity.this);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resetting on every resume means coming back here starts with no provider or provider
        // name selected.
        FlowManager.setSelectedProvider(0);
        FlowManager.setPsychName(null);
    }
}
