package com.solrador.android.patient.flow.profile.insurance;

import com.solrador.android.patient.widget.ActionDialog.ActionCallback;

/**
 * ActionDialog callback that calls onGoBackSelected on the PolicyHolderActivity$3 it wraps.
 */
final class PolicyHolderSecondCallback implements ActionCallback {
    private final PolicyHolderActivity$3 activity;

    private PolicyHolderSecondCallback(PolicyHolderActivity$3 activity) {
        this.activity = activity;
    }

    public static ActionCallback create(PolicyHolderActivity$3 activity) {
        return new PolicyHolderSecondCallback(activity);
    }

    @Override
    public void onAction() {
        activity.onGoBackSelected();
    }
}
