/*
 * Passes a click through to the insurance web view screen's back handler, with the clicked view,
 * so that screen implements no listener interface.
 */
package com.solrador.android.patient.flow.profile.insurance;

import android.view.View;

final class InsuranceWebviewClickListener implements View.OnClickListener {
    private final InsuranceWebviewActivity activity;

    private InsuranceWebviewClickListener(InsuranceWebviewActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(InsuranceWebviewActivity activity) {
        return new InsuranceWebviewClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        // The activity is held strongly, so this listener must not outlive the screen.
        activity.onBackClicked(view);
    }
}
