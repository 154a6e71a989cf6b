/*
 * Passes each click to the waiting-room view's onJoinClick; create hides the constructor, so
 * callers see only an OnClickListener.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment.card;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Click listener for the waiting-room join button. It forwards to onJoinClick.
 */
final class PrimaryClickListener implements OnClickListener {

    private final WaitingRoomView view;

    private PrimaryClickListener(final WaitingRoomView view) {
        this.view = view;
    }

    public static OnClickListener create(final WaitingRoomView view) {
        return new PrimaryClickListener(view);
    }

    @Override
    public void onClick(final View view) {
        // this.view is the field; the parameter view, the clicked button, shadows it.
        this.view.onJoinClick(view);
    }
}
