package com.solrador.android.patient.flow.visitation.scheduled.preappointment.card;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Set by bindDoctor on the card container. It forwards clicks to onNowAction, which asks the
 * presenter to confirm a cancel.
 */
final class WaitingRoomActionListener implements OnClickListener {

    private final WaitingRoomView view;

    private WaitingRoomActionListener(final WaitingRoomView view) {
        this.view = view;
    }

    public static OnClickListener of(final WaitingRoomView view) {
        return new WaitingRoomActionListener(view);
    }

    @Override
    public void onClick(final View view) {
        this.view.onNowAction(view);
    }
}
