package com.solrador.android.patient.flow.visitation.scheduled;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Forwards every click unchanged to onNextClick. It holds the activity for as long as the view
 * keeps this listener.
 */
final class WindowClickListener implements OnClickListener {

    private final AppointmentWindowActivity activity;

    private WindowClickListener(AppointmentWindowActivity activity) {
        this.activity = activity;
    }

    public static OnClickListener create(AppointmentWindowActivity activity) {
        return new WindowClickListener(activity);
    }

    public void onClick(View view) {
        activity.onNextClick(view);
    }
}
