/*
 * Click listener that forwards each click and its view to HomeActivity.onLactationClick. The
 * activity given to create is kept for the listener's whole life.
 */
package com.solrador.android.patient.base;

import android.view.View;

final class HomeLactationClickListener implements View.OnClickListener {
    private final HomeActivity activity;

    private HomeLactationClickListener(final HomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(final HomeActivity activity) {
        return new HomeLactationClickListener(activity);
    }

    @Override
    public void onClick(final View v) {
        activity.onLactationClick(v);
    }
}
