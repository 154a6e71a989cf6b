package com.solrador.android.patient.flow.visitation.call;

import com.solrador.android.patient.model.CallEndStatus;
import com.solrador.android.patient.widget.CustomDialog.ActionCallback;

class IncallActivity$23 implements ActionCallback {

    final IncallActivity activity;

    IncallActivity$23(IncallActivity activity) {
        this.activity = activity;
    }

    /**
     * Identical to IncallActivity$22: passes MEMBER_CANCELLED to access$3400 with true, then to
     * access$3300.
     */
    public void onAction() {
        IncallActivity.access$3400(activity, CallEndStatus.MEMBER_CANCELLED, true);
        IncallActivity.access$3300(activity, CallEndStatus.MEMBER_CANCELLED);
    }
}
