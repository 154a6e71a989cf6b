package com.solrador.android.patient.flow.visitation.call;

import com.solrador.android.patient.widget.ActionCallback;

/**
 * ActionCallback adapter: every action opens the photo library of the given CallActivity.
 */
final class CallActivityListener implements ActionCallback {
    private final CallActivity activity;

    private CallActivityListener(CallActivity activity) {
        this.activity = activity;
    }

    public static ActionCallback create(CallActivity activity) {
        return new CallActivityListener(activity);
    }

    @Override
    public void onAction() {
        activity.pickFromLibrary();
    }
}
