package com.solrador.android.patient.flow.visitation.scheduled.preappointment.card;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Set by populate on the waiting-room card container until bindDoctor replaces it. It forwards
 * clicks to onWaitingRoomAction.
 */
final class SecondaryClickListener implements OnClickListener {

    private final WaitingRoomView view;

    private SecondaryClickListener(final WaitingRoomView view) {
        this.view = view;
    }

    public static OnClickListener create(final WaitingRoomView view) {
        return new SecondaryClickListener(view);
    }

    @Override
    public void onClick(final View view) {
        this.view.onWaitingRoomAction(view);
    }
}
