package com.solrador.android.patient.flow.visitation.scheduled.preappointment.card;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Click listener for the upcoming card's action button. It forwards to onUpcomingAction, which
 * asks the presenter to confirm a cancel.
 */
final class UpcomingActionListener implements OnClickListener {

    private final UpcomingAppointmentView upcoming;

    private UpcomingActionListener(final UpcomingAppointmentView upcoming) {
        this.upcoming = upcoming;
    }

    public static OnClickListener of(final UpcomingAppointmentView upcoming) {
        return new UpcomingActionListener(upcoming);
    }

    @Override
    public void onClick(final View view) {
        this.upcoming.onUpcomingAction(view);
    }

}
