/*
 * Click listener that hands each click and its view to HomeActivity.onAccountClick. The activity
 * given to create is kept for the listener's whole life.
 */
package com.solrador.android.patient.base;

import android.view.View;

final class HomeViewClickListener implements View.OnClickListener {
    private final HomeActivity activity;

    private HomeViewClickListener(final HomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(final HomeActivity activity) {
        return new HomeViewClickListener(activity);
    }

    @Override
    public void onClick(final View v) {
        activity.onAccountClick(v);
    }
}
