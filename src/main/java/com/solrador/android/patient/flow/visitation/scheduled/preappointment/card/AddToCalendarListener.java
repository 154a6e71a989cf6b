/*
 * Click listener for the add-to-calendar button of a ReviewAppointmentView: the static factory
 * binds one card, and each click is passed to that card's onAddToCalendar, which calls the
 * presenter's addToCalendar.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment.card;

import android.view.View;
import android.view.View.OnClickListener;

final class AddToCalendarListener  implements OnClickListener {

    private final ReviewAppointmentView review;

    private AddToCalendarListener(final ReviewAppointmentView review) {
        this.review = review;
    }

    public static OnClickListener of(final ReviewAppointmentView review) {
        return new AddToCalendarListener(review);
    }

    @Override
    public void onClick(final View view) {
        this.review.onAddToCalendar(view);
    }
}
