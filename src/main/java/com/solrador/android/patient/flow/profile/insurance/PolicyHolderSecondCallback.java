/*
 * Each instance is tied to one navigation listener, fixed at creation, and adds no logic of its
 * own between the dialog action and that listener.
 */
package com.solrador.android.patient.flow.profile.insurance;

import com.solrador.android.patient.widget.ActionCallback;

/**
 * ActionDialog callback that calls onGoBackSelected on the PolicyHolderActivity.NavigationClickListener it wraps.
 */
final class PolicyHolderSecondCallback implements ActionCallback {
    private final PolicyHolderActivity.NavigationClickListener activity;

    private PolicyHolderSecondCallback(PolicyHolderActivity.NavigationClickListener activity) {
        this.activity = activity;
    }

    public static ActionCallback create(PolicyHolderActivity.NavigationClickListener activity) {
        return new PolicyHolderSecondCallback(activity);
    }

    @Override
    public void onAction() {
        // The listener is held strongly, so this callback must not outlive the screen that owns
        // the listener, or the call reaches a finished screen.
        activity.onGoBackSelected();
    }
}
