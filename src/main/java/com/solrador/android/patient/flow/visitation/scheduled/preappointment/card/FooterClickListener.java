package com.solrador.android.patient.flow.visitation.scheduled.preappointment.card;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Forwards clicks to onFooterClick of the card it was created for, which shows the visit tips.
 */
final class FooterClickListener implements OnClickListener {

    private final AppointmentView view;

    private FooterClickListener(final AppointmentView view) {
        this.view = view;
    }

    public static OnClickListener of(final AppointmentView view) {
        return new FooterClickListener(view);
    }

    @Override
    public void onClick(final View view) {
        this.view.onFooterClick(view);
    }
}
