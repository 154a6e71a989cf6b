/*
 * Click listener that forwards each click and its view to HomeActivity.onPaymentClick. The
 * activity passed to create is held for the listener's whole life.
 */
package com.solrador.android.patient.base;

import android.view.View;

final class HomePaymentClickListener implements View.OnClickListener {
    private final HomeActivity activity;

    private HomePaymentClickListener(final HomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(final HomeActivity activity) {
        return new HomePaymentClickListener(activity);
    }

    @Override
    public void onClick(final View v) {
        activity.onPaymentClick(v);
    }
}
