/*
 * Click listener that forwards each click and its view to HomeActivity.onMentalHealthCardClick.
 * The activity passed to create is held unchanged for as long as the listener exists.
 */
package com.solrador.android.patient.base;

import android.view.View;

final class HomeMentalHealthClickListener implements View.OnClickListener {
    private final HomeActivity activity;

    private HomeMentalHealthClickListener(final HomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(final HomeActivity activity) {
        return new HomeMentalHealthClickListener(activity);
    }

    @Override
    public void onClick(final View v) {
        activity.onMentalHealthCardClick(v);
    }
}
