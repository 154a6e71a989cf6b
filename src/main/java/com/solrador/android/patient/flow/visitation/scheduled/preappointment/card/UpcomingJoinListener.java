/*
 * Click listener for the join button of an UpcomingAppointmentView. The factory binds one card,
 * and each click goes to that card's onJoinClick, which tells the presenter to start the visit.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment.card;

import android.view.View;
import android.view.View.OnClickListener;

final class UpcomingJoinListener implements OnClickListener {

    private final UpcomingAppointmentView upcoming;

    private UpcomingJoinListener(final UpcomingAppointmentView upcoming) {
        this.upcoming = upcoming;
    }

    public static OnClickListener of(final UpcomingAppointmentView upcoming) {
        return new UpcomingJoinListener(upcoming);
    }

    @Override
    public void onClick(final View view) {
        this.upcoming.onJoinClick(view);
    }

}
