/*
 * Passes a click through to the policy holder screen's submit handler, with the clicked view, so
 * the screen itself implements no listener interface.
 */
package com.solrador.android.patient.flow.profile.insurance;

import android.view.View;

final class PolicyHolderClickListener implements View.OnClickListener {
    private final PolicyHolderActivity activity;

    private PolicyHolderClickListener(PolicyHolderActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(PolicyHolderActivity activity) {
        return new PolicyHolderClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        // The wrapped activity is held strongly, so this listener must not outlive it.
        activity.onSubmitClicked(view);
    }
}
