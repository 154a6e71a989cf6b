package com.solrador.android.patient.flow.profile.insurance;

import com.solrador.android.patient.widget.ActionDialog.ActionCallback;

/**
 * ActionDialog callback that calls onSkipSelected on the PolicyHolderActivity$3 it wraps.
 */
final class PolicyHolderFirstCallback implements ActionCallback {
    private final PolicyHolderActivity$3 activity;

    private PolicyHolderFirstCallback(PolicyHolderActivity$3 activity) {
        this.activity = activity;
    }

    public static ActionCallback create(PolicyHolderActivity$3 activity) {
        return new PolicyHolderFirstCallback(activity);
    }

    @Override
    public void onAction() {
        activity.onSkipSelected();
    }
}
