/*
 * Landing screen with three tappable views: continue opens the LC appointment screen, the schedule
 * text opens general appointment scheduling, and the find-an-expert text opens psychologist
 * scheduling.
 */
package com.solrador.android.patient.flow.legacy.lactation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.flow.visitation.scheduled.ScheduleLCAppointmentActivity;
import com.solrador.android.patient.misc.ActivityLauncher;

public class LCLandingActivity extends BaseActivity {

    @Override
    protected String getScreenTitle() {

        // Returns whatever title the activity holds when this is called, which after onCreate is
        // the one set there.
        return getTitle().toString();

    }

    @Override
    protected boolean showsNavigationButtons() {
        return true;
    }

    @Override
    protected View.OnClickListener getNextClickListener() {
        // Returns no Next listener, since the views wired in onCreate handle navigation.
        return null;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_lc_landing);

        findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFirstOption();
            }
        });

        findViewById(R.id.scheduleText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSecondOption();
            }
        });

        findViewById(R.id.findAnExpertText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openSchedulePsychologistAppointment(LCLandingActivity.this);

            }
        });
        // Runs after the layout and listeners are set up, so it replaces the activity's title for
        // getScreenTitle.
        setTitle("Pregnancy");

    }

    /** The main link: the lactation consultant screen, where an LC visit is scheduled. */
    final void openFirstOption() {
        // Starts the screen with an explicit Intent rather than through ActivityLauncher.
        startActivity(new Intent(this, ScheduleLCAppointmentActivity.class));
    }

    /** Schedules a doctor visit. */
    final void openSecondOption() {
        // Passes false as the second argument to ActivityLauncher.
        ActivityLauncher.openScheduleAppointment(this, false);
    }

}
