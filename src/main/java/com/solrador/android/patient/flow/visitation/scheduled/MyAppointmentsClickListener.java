package com.solrador.android.patient.flow.visitation.scheduled;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Forwards clicks unchanged to onScheduleClick. It holds the activity for as long as the
 * view keeps this listener.
 */
final class MyAppointmentsClickListener implements OnClickListener {

    private final MyAppointmentsActivity activity;

    private MyAppointmentsClickListener(MyAppointmentsActivity activity) {
        this.activity = activity;
    }

    public static OnClickListener create(MyAppointmentsActivity activity) {
        return new MyAppointmentsClickListener(activity);
    }

    public void onClick(View view) {
        activity.onScheduleClick(view);
    }
}
