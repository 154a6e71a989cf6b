/*
 * Passes a click on the view it is attached to through to the enter-insurance screen's submit
 * handler, with the clicked view, keeping the screen's own code free of listener classes.
 */
package com.solrador.android.patient.flow.profile.insurance;

import android.view.View;

final class EnterInsuranceClickListener implements View.OnClickListener {
    private final EnterInsuranceActivity activity;

    private EnterInsuranceClickListener(EnterInsuranceActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(EnterInsuranceActivity activity) {
        return new EnterInsuranceClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        // The activity is held strongly, so this listener must not outlive the screen.
        activity.onSubmitClick(view);
    }
}
