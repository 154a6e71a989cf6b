package com.solrador.android.patient.flow.visitation.call;

import com.solrador.android.patient.model.CallEndStatus;
import com.solrador.android.patient.widget.CustomDialog.ActionCallback;

/**
 * Captures the end status at construction, so the dialog action later passes that same value to
 * access$3300.
 */
class IncallActivity$15 implements ActionCallback {

    final CallEndStatus status;
    final IncallActivity activity;

    IncallActivity$15(IncallActivity activity, CallEndStatus callEndStatus) {
        this.activity = activity;
        status = callEndStatus;
    }

    public void onAction() {
        IncallActivity.access$3300(activity, status);
    }
}
