/*
 * Click listener that hands each click, with the clicked view, to HomeActivity.onBillingClick, so
 * the activity does the billing work. Instances come only from create, and the activity they hold
 * never changes.
 */
package com.solrador.android.patient.base;

import android.view.View;

final class HomeBillingClickListener implements View.OnClickListener {
    private final HomeActivity activity;

    private HomeBillingClickListener(final HomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(final HomeActivity activity) {
        return new HomeBillingClickListener(activity);
    }

    @Override
    public void onClick(final View v) {
        activity.onBillingClick(v);
    }
}
