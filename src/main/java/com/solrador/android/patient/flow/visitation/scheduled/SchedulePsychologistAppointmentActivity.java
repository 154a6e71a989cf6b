/*
 * Drives the mental health scheduling screen. On creation it reports a screen event and wires
 * informational buttons. Each button logs a click and opens a page, the provider list or the
 * meet-us screen. It also resets the provider held in the shared flow state. The schedule button
 * runs a serviceability check through AppointmentScheduler and, once that reports completion,
 * opens patient selection and records which psych flow is current, depending on login state.
 */
package com.solrador.android.patient.flow.visitation.scheduled;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ServerRequests;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.flow.FlowHelper;
import com.solrador.android.patient.flow.visitation.intake.SelectPatientActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.schedule.AppointmentScheduler;
import com.solrador.android.patient.misc.schedule.ProceedCallback;
import com.solrador.android.patient.model.CallType;

public class SchedulePsychologistAppointmentActivity extends BaseActivity {

    private View scheduleButton;

    /**
     * Assigned in onCreate before bindScheduleButton; the schedule button's listener reads it only
     * when clicked, so it must be set before any click reaches that listener.
     */
    AppointmentScheduler booker;

    @Override
    protected String getScreenTitle() {
        // Returns whatever title is current at call time; onCreate replaces the title with "Mental
        // Health" as its last step.
        return getTitle().toString();
    }

    @Override
    protected OnClickListener getHomeClickListener() {
        return null;
    }

    @Override
    protected boolean showsUpButton() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_psychologist_appointment);
        // Runs on every creation, so a recreated activity reports the event again.
        ServerRequests.sendEvent(this,"PSYCHOLOGISTS");

        // Looked up only after setContentView, because findViewById needs the inflated layout;
        // bindScheduleButton then attaches the listener to this field.
        scheduleButton = findViewById(R.id.schedule_button);

        // The scheduler receives the location provider, session and flow state store fields that
        // BaseActivity makes available here; it is built before bindScheduleButton so the field is
        // already set.
        booker = new AppointmentScheduler(this, locationProvider, session, flowStateStore);

        bindScheduleButton();

        findViewById(R.id.expect).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClick("What to Expect");
                ActivityLauncher.openHtmlView(SchedulePsychologistAppointmentActivity.this, "What to Expect", "file:///android_asset/content/what_to_expect.html");
            }
        });


        findViewById(R.id.canhelp).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClick("We Can Help");
                ActivityLauncher.openHtmlView(SchedulePsychologistAppointmentActivity.this, "How We Can Help", "file:///android_asset/content/psych_how_we_can_help.html");
            }
        });

        findViewById(R.id.psydiff).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClick("Psychology vs. Psychiatry");
                ActivityLauncher.openHtmlView(SchedulePsychologistAppointmentActivity.this, "Psychology vs. Psychiatry", "file:///android_asset/content/psychology_vs_psychiatry.html");
            }
        });

        findViewById(R.id.doctorsbutton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClick("PSYCH PROVIDERS");
                ActivityLauncher.openProvidersList(SchedulePsychologistAppointmentActivity.this, CallType.PSYCH);
            }
        });

        findViewById(R.id.termsbutton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClick("Psych Pricing");
                // Unlike the other buttons, this one both tracks the click and sends a server
                // event, and it builds the page address from the configured base URL.
                ServerRequests.sendEvent(SchedulePsychologistAppointmentActivity.this, "Psych Pricing");
                ActivityLauncher.openHtmlView(SchedulePsychologistAppointmentActivity.this, "Pricing", BuildProperties.getBaseUrl()+"/marketing/pricing/psych_pricing/");
            }
        });


        findViewById(R.id.meet_us).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openMeetUs(SchedulePsychologistAppointmentActivity.this);
            }
        });


        // Each creation clears any previously selected provider and its name, so a booking flow
        // started later does not pick up a previous flow's choice.
        flowStateStore.setSelectedProvider(0);
        flowStateStore.setPsychName(null);

        setTitle("Mental Health");

    }

    private void bindScheduleButton() {

        scheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All navigation sits inside onFinished, so the patient selection screen opens
                // only when the scheduler invokes this callback; the three true flags and
                // CallType.PSYCH are passed as they stand.
                booker.checkServiceability(new ProceedCallback() {
                    @Override
                    public void onFinished() {
                        Intent intent = new Intent(SchedulePsychologistAppointmentActivity.this, SelectPatientActivity.class);
                        startActivity(intent);

                        // Login state is read when the check finishes, not when the button was
                        // clicked, so a login change in between decides which flow is stored.
                        if (session.isLoggedIn()) {
                            flowStateStore.setCurrentFlow(FlowHelper.Flow.PSYCH_LOGGED_IN, tracker);
                        } else {
                            flowStateStore.setCurrentFlow(FlowHelper.Flow.PSYCH, tracker);
                        }
                    }
                }, true, true, true, CallType.PSYCH);
            }
        });
    }

    @Override
    protected String getScreenKey() {
        return "FPGcrgpkaf0";
    }
}
