/*
 * Click listener for the action button of a ReviewAppointmentView. The factory binds one card, and
 * each click is forwarded to that card's onReviewAction.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment.card;

import android.view.View;
import android.view.View.OnClickListener;

final class ReviewActionListener implements OnClickListener {

    private final ReviewAppointmentView review;

    private ReviewActionListener(final ReviewAppointmentView review) {
        this.review = review;
    }

    public static OnClickListener of(final ReviewAppointmentView review) {
        return new ReviewActionListener(review);
    }

    @Override
    public void onClick(final View view) {
        this.review.onReviewAction(view);
    }
}
