package com.solrador.android.patient.flow.visitation.scheduled.preappointment.card;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Forwards clicks to onCardClick of the card it was created for, which contacts support.
 */
final class CardClickListener implements OnClickListener {

    private final AppointmentView view;

    private CardClickListener(final AppointmentView view) {
        this.view = view;
    }

    public static OnClickListener of(final AppointmentView view) {
        return new CardClickListener(view);
    }

    @Override
    public void onClick(final View view) {
        this.view.onCardClick(view);
    }

}
