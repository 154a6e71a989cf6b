package com.solrador.android.patient.flow.visitation.scheduled;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Forwards clicks to onScheduleFallbackClick with the clicked view. It holds a reference to the activity while
 * the view keeps the listener.
 */
final class MyAppointmentsHelpClickListener implements OnClickListener {

    private final MyAppointmentsActivity activity;

    private MyAppointmentsHelpClickListener(MyAppointmentsActivity activity) {
        this.activity = activity;
    }

    public static OnClickListener create(MyAppointmentsActivity activity) {
        return new MyAppointmentsHelpClickListener(activity);
    }

    public void onClick(View view) {
        activity.onScheduleFallbackClick(view);
    }
}
